/*
 * Parses a friends-list response into SocialFriend objects and hands the list to setResponse. The
 * list is ordered with friends marked installed first, then those with an Android device, then the
 * rest, and each group keeps response order. Any JSON failure, including a missing required field,
 * goes to onError and no list is delivered.
 */
package com.draviria.social;

import com.draviria.Log.Log;
import com.draviria.social.data.SocialFriend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>>{

    public FriendHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

    @Override
    public void onComplete(String response, Object state) {
        // Called first, so the base class marks the request finished before parsing starts.
        super.onComplete(response, state);

        try {
            JSONObject responseObj = new JSONObject(response);
            Log.i("SOCIAL", response);

            List<SocialFriend> installedFriends = new ArrayList<SocialFriend>();
            List<SocialFriend> androidFriends   = new ArrayList<SocialFriend>();
            List<SocialFriend> friends          = new ArrayList<SocialFriend>();

            JSONArray friendsArr = responseObj.getJSONArray("data");
            for(int i=0; i < friendsArr.length(); i++){
                JSONObject object = friendsArr.getJSONObject(i);
                SocialFriend friend = new SocialFriend();
                // id, name and picture are required, because getString throws JSONException if any
                // of them is absent, and that fails the whole list.
                friend.networkUserId = object.getString("id");
                friend.networkUserName = object.getString("name");
                friend.networkSource = network.getNetworkSource().getName();
                friend.picture = object.getString("picture");

                // A missing installed flag counts as false.
                if(object.has("installed") && object.getBoolean("installed")){
                   friend.installed = true;
                }else{
                    friend.installed = false;
                }

                if(object.has("devices")){
                    JSONArray userDevices = object.getJSONArray("devices");
                    for(int k=0; k < userDevices.length(); k++){
                       // One Android entry among the devices is enough to mark the friend, and os
                       // is compared lower-cased, so "Android" also matches.
                       if(userDevices.getJSONObject(k).getString("os").toLowerCase(Locale.ROOT).equals("android")){
                           friend.androidDevice = true;
                       }
                    }
                }

                // installed is checked before androidDevice, so an installed Android user goes
                // only into the first group.
                if(friend.installed){
                    installedFriends.add(friend);
                }else if(friend.androidDevice){
                    androidFriends.add(friend);
                }else{
                    friends.add(friend);
                }
            }
            installedFriends.addAll(androidFriends);
            installedFriends.addAll(friends);
            setResponse(installedFriends);
        } catch (JSONException ex) {
            Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", ex);
            onError(response, state);
        }
    }

}

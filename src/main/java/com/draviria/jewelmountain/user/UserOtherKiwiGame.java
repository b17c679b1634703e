/*
 * Holds display data for another game entry: its icon texture, name, description and URI tail, all
 * set by the constructor.
 */
package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.assets.GameAssetManager;

public class UserOtherKiwiGame {
  public GameAssetManager.TextureAsset gameIcon;
  public String gameName;
  public String desc;
  public String uriTail;

  public UserOtherKiwiGame(GameAssetManager.TextureAsset asset, String name, String _desc, String _uriTail) {
    gameIcon = asset;
    gameName = name;
    desc = _desc;
    uriTail = _uriTail;
  }
}

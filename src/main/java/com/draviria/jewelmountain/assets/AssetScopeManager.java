/*
 * Keeps static registries for two scopes, ISO and MINI: texture assets that must load before
 * progress is complete, and file names that must not be disposed. The live scope is MINI while
 * KiwiGame.isPaused is true, otherwise ISO. The getters and one-argument setters act on whichever
 * scope is live at call time. Marking an asset blocking also marks its file name indisposable in
 * the same scope. disposeOnFinish empties all four sets.
 */
package com.draviria.jewelmountain.assets;

import com.draviria.jewelmountain.KiwiGame;

import java.util.HashSet;
import java.util.Set;

public class AssetScopeManager {

    public enum AssetScope {
        ISO, MINI, ALL
    }

    public enum AssetAccessStatus {
        ACTIVE, INACTIVE
    }

    /**
     * Hash sets, so registering the same asset or file name twice leaves one entry.
     */
    private static Set<GameAssetManager.TextureAsset> isoblockingAssets = new HashSet<GameAssetManager.TextureAsset>();
    private static Set<GameAssetManager.TextureAsset> miniblockingAssets = new HashSet<GameAssetManager.TextureAsset>();

    private static Set<String> isoinDisposableAssets = new HashSet<String>();
    private static Set<String> miniinDisposableAssets = new HashSet<String>();

    public static Set<GameAssetManager.TextureAsset> getBlockingAssetsList() {
        return AssetScope.ISO.equals(getAssetScope()) ? isoblockingAssets : miniblockingAssets;
    }

    public static Set<String> getIndisposibleAssetsList() {
        return AssetScope.ISO.equals(getAssetScope()) ? isoinDisposableAssets : miniinDisposableAssets;
    }

    /**
     * Any scope other than ISO, ALL included, returns the MINI set.
     */
    public static Set<String> getIndisposibleAssetsList(AssetScope assetScope) {
        return AssetScope.ISO.equals(assetScope) ? isoinDisposableAssets : miniinDisposableAssets;
    }

    public static void setAsBlockingAsset(GameAssetManager.TextureAsset asset){
        AssetScope assetScope = getAssetScope();
        setAsBlockingAsset(asset, assetScope);
    }
    /**
     * With ALL the asset joins both blocking sets, and ALL is passed on so both indisposable sets
     * receive its file name.
     */
    public static void setAsBlockingAsset(GameAssetManager.TextureAsset asset, AssetScope assetScope){

        switch (assetScope) {
            case ISO: {
                isoblockingAssets.add(asset);
                break;
            }
            case MINI: {
                miniblockingAssets.add(asset);
                break;
            }
            case ALL: {
                //set the same asset as blocking for both
                isoblockingAssets.add(asset);
                miniblockingAssets.add(asset);
                break;
            }
        }

        //set the same asset as indisposable for given scope
        setAsInDisposableAsset(asset.fileName, assetScope);
    }

    public static void setAsInDisposableAsset(String fileName) {
        AssetScope assetScope = getAssetScope();
        setAsInDisposableAsset(fileName, assetScope);
    }

    public static void setAsInDisposableAsset(String fileName, AssetScope assetScope) {
        switch (assetScope) {
            case ISO: {
                isoinDisposableAssets.add(fileName);
                break;
            }
            case MINI: {
                miniinDisposableAssets.add(fileName);
                break;
            }
            case ALL: {
                //set the same asset as indisposable for both
                isoinDisposableAssets.add(fileName);
                miniinDisposableAssets.add(fileName);
                break;
            }
        }
    }

    /**
     * Returns the whole-number percentage of the live scope's blocking assets that report loaded,
     * or 100 when none are registered. Integer division truncates, so 2 of 3 loaded gives 200 / 3
     * = 66, and 100 appears only when every asset is loaded.
     */
    public static int isAllBlockingAssetsLoaded(){
        int loaded = 0;
        if(getBlockingAssetsList().size() != 0) {
            for (GameAssetManager.TextureAsset asset : getBlockingAssetsList()) {
                if (asset.isLoaded()) {
                    loaded++;
                }
            }
        }
        return getBlockingAssetsList().size() == 0 ? 100 : loaded * 100 / getBlockingAssetsList().size();
    }

    public static AssetScope getAssetScope(){
        return KiwiGame.isPaused?AssetScope.MINI:AssetScope.ISO;
    }

    public static void disposeOnFinish(){
        isoblockingAssets.clear();
        miniblockingAssets.clear();
        isoinDisposableAssets.clear();
        miniinDisposableAssets.clear();
    }

    /**
     * Removes from both scopes whatever the live scope is, but leaves the file name in the
     * indisposable sets.
     */
    public static void unsetBlockingAsset(GameAssetManager.TextureAsset asset){
        isoblockingAssets.remove(asset);
        miniblockingAssets.remove(asset);
    }

}

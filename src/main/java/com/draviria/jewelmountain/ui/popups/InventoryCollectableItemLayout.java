/*
 * Shows an inventory tile for one collectable, with its name and the user's count set when it is
 * built. The image is added later, on the first lazyInitialize call.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.ui.common.LazyLoader;
import com.draviria.jewelmountain.user.User;

public class InventoryCollectableItemLayout extends GenericTable implements LazyLoader
{
    private TextureAssetImage itemImg;

    private Collectable collectable;


    public InventoryCollectableItemLayout(Skin skin, Collectable collectable)
    {
        // The collectable must be non-null, because its id is read for the table name before the
        // field is set.
        super(skin, Gdx.files.internal("layouts/inventoryItemLayout"), "CollectableId:" + collectable.id, 0 , 0);
        this.collectable = collectable;

        initializetext();
    }

    private void initializetext()
    {
        replaceLabelWithAlign("title", this.collectable.name, 0);
        replaceLabel("collectablecount", User.getCollectableCount(collectable.id));
    }
    @Override
    public void lazyInitialize()
    {
        //Lazy Initialization of Image
        if(itemImg == null)
        {
            // Creates the image on the first call only, with the collectable's default market
            // texture as a fallback; the large negative top padding pulls the new cell up over the
            // tile's content.
            itemImg = new TextureAssetImage(collectable.getMarketAsset(), collectable.getDefaultMarketAsset(), true);
            add(itemImg).padTop(-500).padLeft(0);
        }
    }
}

/*
 * Ties one grid cell's tile actor to the gravity actor resting on it, and routes lock, match,
 * explosion and removal requests to whichever of the two applies. setGravityActor and
 * unSetGravityActor attach and detach the actor, keeping its grid indices, the jewel group and the
 * hasBomb name in step with the field. A dummy, which is a static copy of a gravity actor's first
 * frame, can stand in on the cell while the real actor is marked for removal.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.draviria.match3.Animator.AnimationSubtype;

public class Block
{
    public Match3TileActor                 tileActor             = null;
    public GravityActor                    gravityActor          = null;
    public int                             gridIndexI;
    public int                             gridIndexJ;
    public boolean                         consumedByPowerup     = false;
    public boolean                         isDirty               = false;

    protected CenterPivotedAsset           dummyGravityActor     = null;

    /**
     * Holds the name of the bomb on this cell, or "bomb_null" when there is none. It is kept up to
     * date by setGravityActor and unSetGravityActor.
     */
    public String                          hasBomb               = "bomb_null";

    public Block(int row, int column)
    {
        gridIndexI = row;
        gridIndexJ = column;
    }

    public Block(int row, int column, Match3TileActor tileActor)
    {
        gridIndexI = row;
        gridIndexJ = column;

        this.tileActor = tileActor;
    }

    public void setGravityActor(GravityActor gravityActor)
    {
        // tileActor must be set here. If its tile cannot hold a jewel, the call does nothing and
        // the field keeps its old value.
        if(tileActor.canHoldJewel())
        {
            if(this.gravityActor != null)
            {
            }

            this.gravityActor = gravityActor;
            this.gravityActor.gridIndexI = gridIndexI;
            this.gravityActor.gridIndexJ = gridIndexJ;

            if(gravityActor instanceof JewelActor)
            {
                hasBomb = "bomb_null";
            }
            else if(gravityActor instanceof BombActor)
            {
                hasBomb = gravityActor.getName();
            }

            // Clears any earlier removal mark before adding the actor to the jewel group.
            gravityActor.markToRemove(false);
            Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(gravityActor);
        }
    }

    public void setTile(Match3TileActor tileActor)
    {
        this.tileActor = tileActor;
    }

    public void removeGravityActor()
    {
        if(gravityActor != null)
        {
            // Mark the actor for removal from the grid.
            gravityActor.markToRemove(true);
        }
    }

    /**
     * Detaches the actor for good: clears hasBomb for bombs, takes one from the owning move's
     * actor count, disposes the actor and nulls the field. By contrast, removeGravityActor only
     * marks the actor.
     */
    public void unSetGravityActor()
    {
        if(gravityActor != null)
        {
            if(gravityActor instanceof BombActor)
                hasBomb = "bomb_null";
            UserMove.updateActorCount(gravityActor.userMoveId, -1);
            gravityActor.dispose();
            gravityActor = null;
        }
    }

    public boolean hasJewelActor()
    {
        if(gravityActor == null || !(gravityActor instanceof JewelActor))
        {
            return false;
        }
        return true;
    }

    public static void swapGravityActor(Block block1, Block block2)
    {
        GravityActor gravityActorTemp1, gravityActorTemp2;
        // Both actors are read before unSetGravityActor nulls the fields. Each is disposed and
        // counted out of its move, then attached to the other block, which resets its grid
        // indices. Both blocks need an actor, since setGravityActor dereferences its argument.
        gravityActorTemp1 = block1.gravityActor;
        gravityActorTemp2 = block2.gravityActor;

        block1.unSetGravityActor();
        block2.unSetGravityActor();

        block1.setGravityActor(gravityActorTemp2);
        block2.setGravityActor(gravityActorTemp1);
    }

    public boolean canSwapJewel()
    {
        if(gravityActor == null || tileActor == null || !tileActor.canHoldJewel() || !tileActor.movesJewel())
            return false;

        return true;
    }

    public boolean showExplosionValid(int userMoveId)
    {
        if((tileActor != null) && (tileActor.showExplosionValid(userMoveId)))
            return true;

        return false;
    }

    public boolean lockGravityActor(int userMoveId, boolean prioritize, boolean willAnimate)
    {
        // The actor can be locked only on tiles that move jewels. tileActor must be non-null
        // whenever an actor is present.
        if((gravityActor != null) && tileActor.movesJewel())
        {
            return gravityActor.getLock(userMoveId, prioritize, willAnimate);
        }

        return false;
    }
    
    public boolean lockTile(int userMoveId, boolean prioritize, boolean willAnimate)
    {
        // "tile_null" tiles are never locked, and the lock is taken without priority or animation,
        // whatever the arguments.
        if(tileActor != null && !tileActor.getName().equals("tile_null"))
        {
            return tileActor.getLock(userMoveId, false, false);
        }
        
        return false;
    }

    public boolean showMatchValid(int userMoveId, boolean prioritize, boolean willAnimate)
    {
        if((tileActor != null) && (gravityActor != null) && gravityActor.showMatchValid(userMoveId))
        {
            return true;
        }

        return false;
    }
    
    public boolean movesJewel()
    {
        return tileActor != null && tileActor.movesJewel();
    }

    public  AnimationSubtype getAnimationSubtype(int userMoveId)
    {
        AnimationSubtype aSubType = null;

        // Explosion takes precedence over match. An explosion is reported even if locking the
        // actor fails, while a match needs the lock. Locking with willAnimate set marks the actor
        // as animating, and null means neither case applies.
        if(showExplosionValid(userMoveId))
        {
            lockGravityActor(userMoveId, false, true);
            aSubType = AnimationSubtype.EXPLOSION;
        }
        else if(showMatchValid(userMoveId, false, true))
        {
            if(lockGravityActor(userMoveId, false, true))
            {
                aSubType = AnimationSubtype.MATCH;
            }
        }
        return aSubType;
    }
    
    public void releaseTile(int userMoveId)
    {
        if(tileActor != null)
        {
            tileActor.releaseLock(userMoveId);
        }
    }
    
    public void releaseGravityActor(int userMoveId)
    {
        if(gravityActor != null)
        {
            gravityActor.releaseLock(userMoveId);
        }
    }
    
    public void turnTile()
    {
        if(tileActor != null)
        {
            tileActor.turnTile();
        }
    }

    public void reactToExplosion(int userMoveId)
    {
        if(tileActor != null)
        {
            // A bomb on a "tile_chain_1" tile is flagged as waiting before the tile turns; the
            // actor then reacts on its own.
            if(tileActor.mgtile.id.equals("tile_chain_1") && gravityActor != null
                    && gravityActor instanceof BombActor)
                ((BombActor) gravityActor).waiting = true;
            tileActor.turnTile();
        }

        if(gravityActor != null)
        {
            gravityActor.reactToExplosion(userMoveId);
        }
    }

    public void explodeWaitingBomb(int userMoveId)
    {
        if(gravityActor != null && gravityActor.canExplodeWaitingBomb(userMoveId))
            explodeBomb(userMoveId);
    }

    public void explodeBomb(int userMoveId)
    {
        // Unlike explodeWaitingBomb, this has no null checks, so both the actor and the tile must
        // be present.
        gravityActor.explodeBomb(userMoveId);
        tileActor.setBlasted(userMoveId);
    }
    
    public void unsetMatchedJewel()
    {
        if(gravityActor != null)
            gravityActor.unsetMatchedJewel();
    }

    public void insertDummyGravityActor(GravityActor gravityActor)
    {
        if(dummyGravityActor != null)
        {
            dummyGravityActor.markToRemove(true);
        }

        // Only an actor with texture frames gets a dummy. Any previous dummy has already been
        // marked for removal either way.
        if(gravityActor != null && (gravityActor == null || gravityActor.textureFrames != null))
        {
            try
            {
                dummyGravityActor = new CenterPivotedAsset(gravityActor.textureFrames[0], 50, 50);
            }
            catch(NullPointerException e)
            {
                Gdx.app.log(this.getClass().toString(), "");
            }
            // The dummy is placed 28 units past the tile's x and y coordinates.
            dummyGravityActor.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
            dummyGravityActor.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;

            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(dummyGravityActor);
        }
    }

    public void insertDummyGravityActor()
    {
        // Takes the actor the grid holds at this cell, marks it for removal and shows its first
        // frame in its place. The grid must have an actor here.
        GravityActor gravityActor = Game.getJewelGrid().getGravityActor(gridIndexI, gridIndexJ);

        gravityActor.markToRemove(true);

        insertDummyGravityActor(gravityActor);
    }

    public void removeDummyActor()
    {
        // This only marks the dummy; the field still refers to it until the next insert replaces
        // it.
        if(dummyGravityActor != null)
        {
            dummyGravityActor.markToRemove(true);
        }
    }
}

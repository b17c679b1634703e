package com.draviria.util;

public interface ICrossPromo {
	/** Called with the game to promote, or null when there is none. */
	void checkAndShowXpromoPopUp(CrossPromoGame game);
}

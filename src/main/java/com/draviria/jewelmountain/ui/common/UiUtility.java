/*
 * Static scene2d helpers: copy a text button style, fetch a skin's label style by name, and cap
 * string length.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class UiUtility {

  public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle style) {

    // Copies the drawables, offsets, font and colours into a new style, so reassigning fields on
    // the copy leaves the source alone.
    TextButton.TextButtonStyle clonedStyle = new TextButton.TextButtonStyle(style.down, style.up, style.checked,
        style.pressedOffsetX, style.pressedOffsetY, style.unpressedOffsetX,
        style.unpressedOffsetY, style.font, style.fontColor, style.downFontColor, style.checkedFontColor);
    return clonedStyle;
  }

  public static Label.LabelStyle getLabelStyle(Skin skin, String labelType) {
    return skin.getStyle(labelType, Label.LabelStyle.class);
  }

  public static String getTrimmedString(String value, int len) {
    int length = value.length();
    // For example, "jewels" with len 3 gives "jew", and with len 10 it comes back unchanged.
    return length >= len ? value.substring(0, len) : value;
  }

}

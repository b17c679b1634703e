package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * This class is used to print a text with different type of styles.
 * <p>
 *<li>DROP_SHADOW
 *<li>ENGRAVED
 */


public class StylizedText extends Group {
	
	public enum Style {
		DROP_SHADOW,
		ENGRAVED
	}
	
	protected Style style;

	protected Label label;
	protected Label styleLabel;

	protected int unitWidth;
	protected int unitHeight;

	public Color getStyleColor() {
		Color color;
		switch(style) {
			case DROP_SHADOW:
				color = Color.BLACK;
				break;
			case ENGRAVED:
				color = Color.WHITE;
				break;
			default:
				color = Color.WHITE;
				break;
		}

		return color;
	}

	protected Tuple getOffset() {
		Tuple  tuple;
		switch(style) {
		case DROP_SHADOW:
			tuple = new Tuple(2, -2);
			break;
		case ENGRAVED:
			tuple = new Tuple(1, -1);
			break;
		default:
			tuple = new Tuple(4, -4);
			break;
		}

		return tuple;
	}

	/**
	 * Changes the styled label and finds the Height and Width of the Output String.
	 * <p>
	 * @param s Input String
	 */
	public void setText(String s) {
		label.setText(s);
		styleLabel.setText(s);

		// The width is an estimate from the average character width measured at construction: 12
		// per character times 7 characters gives 84.
		width  = unitWidth * s.length();
		height = unitHeight;
	}

	public void setLabelStyle(Label.LabelStyle lStyle) {
		// Only the main label changes style; the shadow label keeps its font and colour.
		label.setStyle(lStyle);
	}


	/**
	 * Constructor for Setting Label Style.
	 * 
	 * <p> Stylizes and Selects the Style.
	 * 
	 * @see Style
	 */
	public StylizedText(String s, Label.LabelStyle labelStyle, Style lStyle) {
		style = lStyle;
		label = new Label(s, labelStyle);

		Color styleColor = getStyleColor();
		styleLabel = new Label(s, new Label.LabelStyle(labelStyle.font, styleColor));
		
		width  = label.width;
		height = label.height;

		// s must not be empty, because integer division by a length of 0 throws
		// ArithmeticException.
		unitWidth  = ((int)width)/s.length();
		unitHeight = (int)height;

		// The shadow label is added first so it draws beneath the main label.
		addActor(styleLabel);
		addActor(label);

		// The shadow is offset by (2, -2) for DROP_SHADOW and by (1, -1) for ENGRAVED.
		styleLabel.x = label.x + getOffset().getI();
		styleLabel.y = label.y + getOffset().getJ();
	}
}

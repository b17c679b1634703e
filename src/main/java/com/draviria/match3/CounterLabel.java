/*
 * Reveals a label's text one character at a time, driven by draw calls. Nothing is drawn until
 * start is called. After that, each draw that comes more than 100 ms after the last tick shows one
 * more character. The tick after the full text appears calls the completion listener once.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Calendar;

class CounterLabel extends StylizedText
{

    private String                  text;
    private int                     endIndex      = 0;
    private long                    lastTickTime;
    private boolean                 started       = false;

    protected OnActionCompleted  completionListener;

    public CounterLabel(String text, Label.LabelStyle labelStyle)
    {
        super(text, labelStyle, StylizedText.Style.DROP_SHADOW);
        this.text = text;
        // Setting the time 100 ms back lets any draw at least a millisecond after construction
        // pass the tick check.
        lastTickTime = Calendar.getInstance().getTimeInMillis() - 100;
    }

    public void setCompletionListener(OnActionCompleted completionListener)
    {
        this.completionListener = completionListener;
    }

    public void start()
    {
        started = true;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {

        if (!started)
            return;

        long curTime = Calendar.getInstance().getTimeInMillis();

        if (curTime - lastTickTime > 100)
        {
            lastTickTime = curTime;

            // For "Hi", the ticks show "", then "H", then "Hi"; endIndex is then 3, which is
            // length + 1, and the next tick fires the listener.
            if (endIndex == text.length() + 1)
            {
                // End of text

                if (null != completionListener)
                {
                    completionListener.completed(null);
                    // endIndex stays at length + 1, so a listener set later still fires on the
                    // next tick.
                    completionListener = null;
                }
            }
            else
            {
                setText(text.substring(0, endIndex));
                ++endIndex;
            }
        }

        super.draw(batch, parentAlpha);
    }

}

/*
 * Lays out picture cells two to a row: whenever its size changes, each RelativeLayout child is
 * sized to half the width left after 10 px, at a 4:3 aspect.
 */
package cybevex.auction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PictureLayout extends RelativeLayout
{
	public PictureLayout(Context context)
	{
		super(context);
	}
	
	public PictureLayout(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	@Override
	protected void onLayout(boolean changed, int l,int t,int r,int b)
	{
		super.onLayout(changed,l,t,r,b);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// For w = 730, width is (730 - 10) / 2 = 360 and height is 360 * 3 / 4 = 270. Integer
		// division truncates.
		int width  = (w - 10)/2;
		int height = width*3/4;

		for(int i = 0; i<getChildCount(); i++)
		{
		    // Only RelativeLayout children are resized, and any other child keeps its own params.
		    if(RelativeLayout.class.isInstance(getChildAt(i)))
		    {
				//セルの設定
		    	View child = getChildAt(i);
		    	RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)child.getLayoutParams();
		    	layout.height = height;
		    	layout.width  = width;
	        	child.setLayoutParams(layout);
		    }
		}
	}
}

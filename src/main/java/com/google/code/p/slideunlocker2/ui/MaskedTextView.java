/*
 * Draws one line of text through a horizontal gradient shader and, while started, shifts that
 * shader by an offset that grows with elapsed time, so a light band sweeps across the text. init()
 * must run first. Until then txtPaint is null, so setColor, setSize and setTypeface do nothing and
 * onDraw returns at once. setStart(true) makes each onDraw call ask for the next frame, so the
 * view keeps redrawing until start is cleared.
 */
package com.google.code.p.slideunlocker2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskedTextView extends ImageView {
	private Paint txtPaint; 
	private Shader shader; 
	private float dx=50;
	private long lastTime=System.currentTimeMillis();
	private boolean start=false;
	public int x=100;
	public int y=100;
	public int textColor=Color.GRAY;
	public float textSize=26;
	public String text="slide to unlock";
	private boolean init=false;
	

	public MaskedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MaskedTextView(Context context) {
		super(context);
	}
	public void setColor(int color)
	{
		if(txtPaint!=null)
		{
			// The gradient spans 200 px and holds the colour until 70% of the way, then fades to
			// white. MIRROR tiling repeats it back and forth, so moving the shader sweeps a white
			// band across the text.
			shader=new LinearGradient(0,0,200,0, new int[]{color,color,Color.WHITE},new float[]{0,0.7f,1}, Shader.TileMode.MIRROR);
			txtPaint.setShader(shader);
		}
	}
	public void setSize(int size)
	{
		if(txtPaint!=null)
		{
			txtPaint.setTextSize(size);
		}
	}
	public void setTypeface(Typeface font)
	{
		if(txtPaint!=null)
		{
			txtPaint.setTypeface(font);
		}
	}
	public void init()
	{
		txtPaint =new Paint();
		txtPaint.setColor(textColor);
		txtPaint.setAntiAlias(true);
		txtPaint.setTextSize(26);
		shader=new LinearGradient(0,0,200,0, new int[]{Color.argb(255,120,120,120),Color.argb(255,120,120,120),Color.WHITE},new float[]{0,0.7f,1}, Shader.TileMode.MIRROR);
		txtPaint.setShader(shader);
		init=true;
		invalidate();
	}
	public void setStart(boolean start){
		this.start=start;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!init) return;
		long now=System.currentTimeMillis();
		long delta=now-lastTime;
		// At 4.5 ms per pixel, a 45 ms gap between frames moves dx by 10 px, about 222 px per
		// second. dx grows even while start is false.
		float d=delta/4.5f;
		dx+=d;
		Matrix translate = new Matrix();

		if(start)
		{			
			translate.setTranslate(dx, 0);
			// Invalidating from inside onDraw schedules the next frame, which keeps the animation
			// running.
			this.invalidate();
		}
		else
		{
			translate.setTranslate(0, 0);
		}
		shader.setLocalMatrix(translate);
		canvas.drawText(text,x, y, txtPaint);

		// lastTime is updated after drawing, so the next delta covers one frame interval. The
		// first delta also counts the time since construction.
		lastTime=now;
		
	}


}

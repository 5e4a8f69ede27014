/*
 * Draws the 26 letters A to Z evenly down its height. While it is touched, the finger's y is
 * mapped to a letter, which is shown in the parent's floating_header TextView, and the attached
 * ListView scrolls to that letter's section. setListView must be called before the first touch.
 * The list adapter must implement SectionIndexer, with sections equal to the letter strings.
 */
package com.draravio.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvelio.ybzx.R;

/**
 * 列表旁的A-Z索引条：按住字母时在floating_header显示该字母，并把列表移到该字母分组的第一行
 */
public class Sidebar extends View {

	/**
	 * Drawing and the touch-to-letter mapping both divide the height by this array's length, so
	 * they stay aligned.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Paint paint;
	private ListView listView;
	private TextView header;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets a band of height/26 with its text baseline at the bottom of the band.
		// Example: a height of 520 gives 20 px bands, so "A" is drawn at y 20 and "Z" at y 520.
		float height = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1), paint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Looked up on the first touch, because the view has no parent yet while the constructor
		// runs.
		if (header == null) {
			header = (TextView) ((View) getParent()).findViewById(R.id.floating_header);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			header.setVisibility(View.VISIBLE);
			scrollToLetter(event.getY());
			// Consuming the down event keeps the move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollToLetter(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			header.setVisibility(View.INVISIBLE);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 手指所在的字母，列表里有这一组时移到它的第一行
	 */
	private void scrollToLetter(float y) {
		// Example: with height 520, y 45 gives 45*26/520 = 2, which is "C"; values of y above the
		// top or past the bottom are clamped to "A" or "Z".
		int index = (int) (y * LETTERS.length / getHeight());
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
		header.setText(letter);
		SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
		Object[] sections = indexer.getSections();
		// Sections are matched with equals against the letter string; when no section matches, the
		// list stays where it is.
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(sections[i])) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}

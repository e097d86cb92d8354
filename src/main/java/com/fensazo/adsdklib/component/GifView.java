/*
 * setMovieResource decodes the GIF, asks for a new measure and a redraw. onMeasure sizes the view
 * to the GIF's own size as far as the parent's spec allows. onDraw picks a frame from the time
 * elapsed since the first draw and invalidates itself, so drawing repeats every frame while the
 * view is shown.
 */
package com.fensazo.adsdklib.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays a GIF resource with android.graphics.Movie, scaled to the view's size, looping.
 */
public class GifView extends View {
    private Movie movie;
    /**
     * Uptime of the first draw after the movie was set; 0 means no frame has been drawn yet.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
        // Movie draws only on a software canvas
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        // decodeStream gives null when the data can't be read as a movie; the view then measures
        // like a plain View and draws nothing.
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize keeps the GIF's own size unless the parent forces an exact size or caps it
        // lower.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The clock starts at the first draw, not when the movie is set, so playback begins at
        // frame 0.
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie reporting no duration uses 1000 ms, so the modulo below never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Example: duration 800 and 2,100 ms since the start give time 2100 % 800 = 500.
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        // Width and height are scaled separately, so the picture stretches to fill the view
        // without keeping its aspect ratio.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Schedules the next draw at once; this keeps the animation running.
        invalidate();
    }
}

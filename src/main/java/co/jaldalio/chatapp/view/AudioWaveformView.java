/*
 * Draws a row of vertical rounded bars whose heights come from an amplitude array, and colors the
 * leading share of them to show playback progress. The colors are read from app resources when the
 * fields initialize, and init builds one paint for each color. Each setter updates its field and
 * paint, then calls invalidate so that onDraw repaints with the new state. Until setWaveformData
 * is called, a built-in repeating pattern is drawn.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

/**
 * 音声波形を表示するカスタムView
 */
public class AudioWaveformView extends View {
    private Paint wavePaint;
    private Paint progressPaint;
    /**
     * Default bar heights used until real data is set; onDraw scales each value against 90% of the
     * view height.
     */
    private float[] amplitudes = {
        0.5f, 1.0f,0.6f, 0.6f, 0.6f, 0.5f, 0.4f, 0.4f, 0.4f, 0.2f, 0.1f,
        0.5f, 1.0f,0.6f, 0.6f, 0.6f, 0.5f, 0.4f, 0.4f, 0.4f, 0.2f, 0.1f,
        0.5f, 1.0f,0.6f, 0.6f, 0.6f, 0.5f, 0.4f, 0.4f, 0.4f, 0.2f, 0.1f,
        0.5f, 1.0f,0.6f, 0.6f, 0.6f, 0.5f, 0.4f, 0.4f, 0.4f, 0.2f, 0.1f,
        0.5f, 1.0f,0.6f, 0.6f, 0.6f, 0.5f, 0.4f, 0.4f, 0.4f, 0.2f, 0.1f
    };
    private float progress = 0.0f; // 0.0 ～ 1.0
    /**
     * Both colors are resolved from the application instance when the object is constructed,
     * before the constructor body calls init, so init can hand them to the paints.
     */
    private int waveColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.wave_color);
    private int progressColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.wave_progress_color) ;

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(8f);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(8f);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
    }

    /**
     * 波形の色を設定
     * @param color 色
     */
    public void setWaveColor(int color) {
        this.waveColor = color;
        wavePaint.setColor(color);
        invalidate();
    }

    /**
     * 進捗の色を設定
     * @param color 色
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * 波形データを設定
     * @param amplitudes 波形データ（各値は 0.0〜1.0 の範囲）
     */
    public void setWaveformData(float[] amplitudes) {
        // The array reference is stored as passed; null or an empty array makes onDraw return
        // without drawing anything.
        this.amplitudes = amplitudes;
        invalidate();
    }

    /**
     * 進捗率を設定
     * @param progressPercent 0～100
     */
    public void setProgress(int progressPercent) {
        // 0～100 に制限してから 0～1 に変換
        this.progress = (float) Math.max(0, Math.min(100, progressPercent)) / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (amplitudes == null || amplitudes.length == 0) {
            return;
        }

        float width = getWidth();
        float height = getHeight();

        int barCount = amplitudes.length;
        // Bars sit 12px apart, so a 300px-wide view has 25 slots. Amplitudes beyond the slot count
        // are not drawn, and a shorter array caps the count at its own length.
        int visibleBars = (int) (width / 12f);  // バー間隔 12px
        if (visibleBars > barCount) {
            visibleBars = barCount;
        }

        float startX = 5f;  // 開始X座標

        for (int i = 0; i < visibleBars; i++) {
            float x = startX + i * 12f;
            float rawAmp = amplitudes[i];
            // A bar at amplitude 1.0 spans 90% of the height and is centered vertically; for
            // example, height 100 and amplitude 0.5 give a line from 27.5 to 72.5.
            float amp = rawAmp * height * 0.9f;

            // バーの位置が進捗より前なら進捗色で描画
            boolean shouldUseProgressColor = ((float) i / visibleBars) < progress;
            // Progress is measured over the drawn bars, not the whole array: with 25 visible bars
            // and progress 0.4, bars 0 to 9 use the progress paint.
            Paint paint = shouldUseProgressColor ? progressPaint : wavePaint;

            float topY = (height - amp) / 2f;
            float bottomY = (height + amp) / 2f;

            canvas.drawLine(x, topY, x, bottomY, paint);
        }
    }
}

package jp.co.fenteto.android.numpre_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws strings into one texture and shows each as a textured quad. Labels are added between
 * beginAdding and endAdding, then drawn between beginDrawing and endDrawing with y counted up
 * from the bottom of the view.
 */
class LabelMaker {
    private boolean fullColor;
    private int strikeWidth;
    private int strikeHeight;
    private int[] textureID = new int[1];

    private Bitmap bitmap;
    private Canvas canvas;
    private int u;

    /**
     * One label: where it sits in the texture's top row, in pixels.
     */
    private static class Label {
        int u, width, height;
    }
    private ArrayList<Label> labels = new ArrayList<Label>();

    private float[] vert_tbl = new float[8];
    private float[] uv_tbl = new float[8];

    LabelMaker(boolean full_color, int strike_width, int strike_height) {
        fullColor = full_color;
        strikeWidth = strike_width;
        strikeHeight = strike_height;
    }

    void initialize(GL10 gl) {
        gl.glGenTextures(1, textureID, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    }

    void shutdown(GL10 gl) {
        if (textureID[0] != 0) {
            gl.glDeleteTextures(1, textureID, 0);
            textureID[0] = 0;
        }
    }

    void beginAdding(GL10 gl) {
        labels.clear();
        u = 0;
        bitmap = Bitmap.createBitmap(strikeWidth, strikeHeight,
                                     fullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
    }

    /**
     * Draws text with paint at the next free place of the texture's row and returns the label's
     * id. What does not fit in the texture is cut off.
     */
    int add(GL10 gl, String text, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, u, -fm.ascent, paint);

        Label label = new Label();
        label.u = u;
        label.width = Math.min((int)Math.ceil(paint.measureText(text)), strikeWidth - u);
        label.height = Math.min((int)Math.ceil(fm.descent - fm.ascent), strikeHeight);
        labels.add(label);

        u += label.width;
        return labels.size() - 1;
    }

    void endAdding(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        bitmap = null;
        canvas = null;
    }

    /**
     * Projection of width x height pixels with the origin at the bottom left.
     */
    void beginDrawing(GL10 gl, float width, float height) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, width, 0.0f, height, 0.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Draws label id with its bottom left corner at x, y.
     */
    void draw(GL10 gl, float x, float y, int id) {
        Label label = labels.get(id);
        float u0 = (float)label.u / strikeWidth;
        float u1 = (float)(label.u + label.width) / strikeWidth;
        float v1 = (float)label.height / strikeHeight;

        // Bottom left, top left, bottom right, top right; the bitmap's top row is v = 0.
        vert_tbl[0] = x;                vert_tbl[1] = y;
        vert_tbl[2] = x;                vert_tbl[3] = y + label.height;
        vert_tbl[4] = x + label.width;  vert_tbl[5] = y;
        vert_tbl[6] = x + label.width;  vert_tbl[7] = y + label.height;
        uv_tbl[0] = u0;  uv_tbl[1] = v1;
        uv_tbl[2] = u0;  uv_tbl[3] = 0.0f;
        uv_tbl[4] = u1;  uv_tbl[5] = v1;
        uv_tbl[6] = u1;  uv_tbl[7] = 0.0f;

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Renderer.makeFloatBuffer(vert_tbl));
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Renderer.makeFloatBuffer(uv_tbl));
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    void endDrawing(GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }
}

/*
 * Robolectric tests of the editor, Main2Activity. First the photo is placed in a SandboxView, and
 * Done snapshots it into StaticBmp.endBmp. A warp view then replaces it, and the tools bend a
 * static mesh that a background thread updates. The tests read the mesh arrays mVerts and mOrig by
 * reflection, and also check the radius bar, reset, back handling and the hand-off to
 * SecondActivity.
 */
package dream.villa.photo.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The mesh has WIDTH by HEIGHT cells: 91 vertices in each of 121 rows. Each vertex takes two
     * floats, x and then y.
     */
    private static final int WIDTH = 90, HEIGHT = 120;

    /**
     * Reads a static field, so the array returned is the live one, and later reads see the warp
     * thread's writes.
     */
    private static float[] mesh(String name) throws Exception {
        Field field = Main2Activity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (float[]) field.get(null);
    }

    /** How far vertex i of the mesh lies from the point (x, y). */
    private static double distance(float[] mesh, int i, float x, float y) {
        // Vertex i's x is at index 2i and its y at 2i + 1.
        return Math.hypot(mesh[i * 2] - x, mesh[i * 2 + 1] - y);
    }

    private static View holderChild(Main2Activity editor) {
        return ((ViewGroup) editor.findViewById(R.id.imageHolder)).getChildAt(0);
    }

    @Test
    public void thePhotoMovesUnderTheFingerAndDoneSnapshotsIt() {
        Main2Activity editor = Flow.openEditor();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.findViewById(R.id.adsview).getVisibility());
        View sandbox = holderChild(editor);
        // The red photo is fitted into the view, then dragged right by 0.4w, from the centre to
        // 0.9w.
        int w = sandbox.getWidth(), h = sandbox.getHeight();
        Flow.touch(sandbox, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        Flow.touch(sandbox, MotionEvent.ACTION_MOVE, w * 0.9f, h / 2f);
        Flow.touch(sandbox, MotionEvent.ACTION_UP, w * 0.9f, h / 2f);

        editor.findViewById(R.id.doneBtn).performClick();
        assertEquals(w, StaticBmp.endBmp.getWidth());
        // The photo's left edge moves from at least 0 to at least 0.4w, so the column at w/4 is no
        // longer red while the one at 3w/4 still is.
        assertNotEquals(Color.RED, StaticBmp.endBmp.getPixel(w / 4, h / 2));
        assertEquals(Color.RED, StaticBmp.endBmp.getPixel(w * 3 / 4, h / 2));
        // After Done the holder shows the warp view in place of the SandboxView.
        assertFalse(holderChild(editor) instanceof SandboxView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linearbottom).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.doneBtn).getVisibility());
    }

    @Test
    public void eachToolWarpsTheMeshNearTheTouchAndKeepsItsEdges() throws Exception {
        Main2Activity editor = Flow.openEditor();
        editor.findViewById(R.id.doneBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mesh = holderChild(editor);
        float[] verts = mesh("mVerts"), orig = mesh("mOrig");
        // Near the bottom left corner, so that the rows past the 91st are pulled too.
        float x = mesh.getWidth() * 0.1f, y = mesh.getHeight() * 0.9f;
        // 120 × 0.9f − 3 = 105 and 90 × 0.1f − 3 = 6, so near = 105 × 91 + 6 = 9561. That is row
        // 105, column 6, three rows and three columns before the vertex at the touch.
        int near = (int) (HEIGHT * 0.9f - 3) * (WIDTH + 1) + (int) (WIDTH * 0.1f) - 3;

        // The tools run in turn on one shared mesh, so each one starts from the warps the earlier
        // ones left.
        for (String tool : new String[] {"move", "grow", "shrink", "twirl", "twirlcw", "remove"}) {
            editor.findViewById(editor.getResources().getIdentifier(tool, "id", editor.getPackageName())).performClick();
            float[] before = verts.clone();
            Flow.touch(mesh, MotionEvent.ACTION_DOWN, x, y);
            // A purely horizontal drag; the other tools warp where the finger stays.
            Flow.touch(mesh, MotionEvent.ACTION_MOVE, x + 12, y);
            Flow.touch(mesh, MotionEvent.ACTION_UP, x + 12, y);
            Thread.sleep(200); // the warp thread's last tick
            // Distances from vertex near to the finger's last point, after and before this tool.
            double fromTouch = distance(verts, near, x + 12, y), wasFromTouch = distance(before, near, x + 12, y);
            switch (tool) {
                case "move":
                    // Dragging right must push the vertex right by more than a pixel.
                    assertTrue(tool, verts[near * 2] > before[near * 2] + 1);
                    break;
                case "grow":
                    // Grow pushes the vertex away from the touch and shrink pulls it closer, each
                    // by more than a pixel.
                    assertTrue(tool, fromTouch > wasFromTouch + 1);
                    break;
                case "shrink":
                    assertTrue(tool, fromTouch < wasFromTouch - 1);
                    break;
                case "remove":
                    // Remove comes last, so it has the earlier tools' warps to undo: the vertex
                    // must come closer to its original spot.
                    assertTrue(tool, distance(verts, near, orig[near * 2], orig[near * 2 + 1])
                            < distance(before, near, orig[near * 2], orig[near * 2 + 1]) - 1);
                    break;
                default: // a twirl turns the vertex about the touch
                    // The distance to the touch stays within a pixel, while the vertex itself
                    // moves more than a pixel.
                    assertEquals(tool, wasFromTouch, fromTouch, 1);
                    assertTrue(tool, Math.abs(verts[near * 2] - before[near * 2]) + Math.abs(verts[near * 2 + 1] - before[near * 2 + 1]) > 1);
            }
            // For every tool, the first and last vertex of each row must be exactly at their
            // original place.
            for (int row = 0; row <= HEIGHT; row++) {
                for (int end : new int[] {row * (WIDTH + 1), row * (WIDTH + 1) + WIDTH}) {
                    assertEquals(tool + " row " + row, orig[end * 2], verts[end * 2], 0);
                    assertEquals(tool + " row " + row, orig[end * 2 + 1], verts[end * 2 + 1], 0);
                }
            }
        }
    }

    @Test
    public void theRadiusBarSetsTheBrushRadius() {
        Main2Activity editor = Flow.openEditor();
        editor.findViewById(R.id.doneBtn).performClick();
        float density = editor.getResources().getDisplayMetrics().density;
        ((SeekBar) editor.findViewById(R.id.radiusBar)).setProgress(3);
        // Progress 3 must give 132 dp in pixels, cut to an int; at density 2 that is 264.
        assertEquals((int) (132 * density), Main2Activity.radius);
    }

    @Test
    public void resetAsksAndPutsThePhotoBackToBePositioned() throws Exception {
        Main2Activity editor = Flow.openEditor();
        View sandbox = holderChild(editor);
        editor.findViewById(R.id.doneBtn).performClick();
        // Takes the warp view's thread before reset drops the view.
        Field warper = holderChild(editor).getClass().getDeclaredField("warpThread");
        warper.setAccessible(true);
        Thread warpThread = (Thread) warper.get(holderChild(editor));
        editor.findViewById(R.id.setting).performClick();
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        // Reset brings back the very same SandboxView instance, not a new one.
        assertTrue(holderChild(editor) == sandbox);
        warpThread.join(2000);
        assertFalse("the dropped mesh's thread ends", warpThread.isAlive());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.doneBtn).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.linearbottom).getVisibility());
    }

    @Test
    public void backFinishesAtOnceBeforeDoneAndAsksWhileEditing() {
        Main2Activity positioning = Flow.openEditor();
        positioning.findViewById(R.id.btnBack).performClick();
        assertTrue(positioning.isFinishing());

        Main2Activity editing = Flow.openEditor();
        editing.findViewById(R.id.doneBtn).performClick();
        // While editing, both the system back and btnBack1 ask first; a negative answer keeps the
        // screen open.
        editing.onBackPressed();
        Flow.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editing.isFinishing());
        editing.findViewById(R.id.btnBack1).performClick();
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editing.isFinishing());
    }

    @Test
    public void nextOpensTheAnimationWithBothMeshes() throws Exception {
        Main2Activity editor = Flow.openEditor();
        editor.findViewById(R.id.doneBtn).performClick();
        editor.findViewById(R.id.dn).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        // src must hold two floats for each vertex.
        assertEquals((WIDTH + 1) * (HEIGHT + 1) * 2, next.getFloatArrayExtra("src").length);
        // dst must be the live mVerts array itself, not a copy of it.
        assertTrue(next.getFloatArrayExtra("dst") == mesh("mVerts"));
    }
}

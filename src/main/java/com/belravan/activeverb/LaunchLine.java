/*
 * Decides whether strokes written after a drawn line still belong to a launch gesture, or whether
 * the gesture should be cancelled through CancelHandler. The constructor places area A over the
 * line and area B beside it, and `bounds` spans both. processStroke reads each stroke from `ss`,
 * moves from STATE_LINE to STATE_AREA_A and then STATE_AREA_B as strokes touch A and then B. It
 * sends strokes that lie below the line or outside the areas to cancelStroke. `ss` is not set by
 * the constructor and must be assigned before processStroke is called.
 */
package com.belravan.activeverb;

import com.belravan.afp.PageInstance;
import com.belravan.afp.Scale;
import com.belravan.geom.LineSegment;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.geom.Stroke;
import com.belravan.penlet.RegionCollection;
import com.belravan.storage.StrokeStorage;
import com.belravan.util.InactivityTimer;

public class LaunchLine
{
    public RegionCollection regionCollection;
    public int instanceOffset;
    StrokeStorage ss;
    /**
     * `rect` is the same object as `bounds`, not a copy.
     */
    public Rectangle lineBB; // line
    public PageInstance pageInstance;
    public Rectangle rect;

    
    public static interface CancelHandler
    {
        void cancelLaunchLine();
    }
    private CancelHandler cancelHandler;
    
    private static final int STATE_WAITING = 0;
    private static final int STATE_LINE = 1;
    private static final int STATE_AREA_A = 2;
    private static final int STATE_AREA_B = 3;
    
    /**
     * It moves to STATE_LINE once the constructor has built the areas.
     */
    private int state = STATE_WAITING;

    private Rectangle A = null;
    private Rectangle B = null;
    private Rectangle bounds = null;

    // When Launch Line goes out of bounds, wait for a tap to see if it is actually attempting to exit
    InactivityTimer exitTimer = new InactivityTimer()
    {
        protected void notifyNoActivity()
        {
            System.out.println("Launch Line inacitivity out of bounds tap timer FIRED");
            LaunchLine.this.cancel();
        };
    };

    public LaunchLine(LineSegment line, CancelHandler handler)
    {
        cancelHandler = handler;

        int x = line.getX();
        int y = line.getY();
        int width = line.getWidth();
        // A widens by 5% to the left only, and its right edge stays fixed. For x=1000 and
        // width=2000 this gives x=900 and width=2100, so the right edge stays at 3000.
        x -= width * 5 / 100;
        y -= Scale.inch2au(1.0f);
        width = width * 105 / 100;
        int height = Scale.inch2au(1.5f);
        // The part past the page edge is trimmed and the far edge is kept. For x=-50 and width
        // 2100 this gives x=0 and width 2050.
        if (x < 0) {
            System.out.println("Launch Area A has been shrunk: x=" + x);
            width += x;
            x = 0;
        }
        if (y < 0) {
            System.out.println("Launch Area A has been shrunk: y=" + y);
            height += y;
            y = 0;
        }
        
        A = new Rectangle(x, y, width, height);
        
        // B is one inch wide, starts at A's second x coordinate, and shares A's top and height.
        // `bounds` has A's origin and the combined width of A and B.
        B = new Rectangle(A.getX(1), A.getY(), Scale.inch2au(1.0f), A.getHeight());
        
        bounds = new Rectangle(A.getX(), A.getY(), A.getWidth() + B.getWidth(), A.getHeight());
        
        lineBB = line.getBoundingBox();
        rect = bounds;

        System.out.println("LaunchLine A=" + A);
        System.out.println("LaunchLine B=" + B);
        System.out.println("LaunchLine bound=" + bounds);
        
        state = STATE_LINE;
    }

    final void cancel()
    {
        cancelHandler.cancelLaunchLine();
    }
    
    private boolean isInAreaA(Stroke stroke)
    {
        // Any positive intersection count with A counts as a hit.
        boolean result = A.intersectsWith(stroke) > 0;
        if (!result) {
            System.out.println("Stroke does not intersect with A: Stroke BB="
                    + stroke.getBoundingBox() + " A=" + A);
        }
        return result;
    }
    
    private boolean isInAreaB(Stroke stroke)
    {
        boolean result = B.intersectsWith(stroke) > 0;
        if (!result) {
            System.out.println("Stroke does not intersect with B: Stroke BB="
                    + stroke.getBoundingBox() + " B=" + B);
        }
        return result;
    }
        
    private boolean isOutOfBounds(Stroke stroke)
    {
        Rectangle rect = stroke.getBoundingBox();
        boolean result = !bounds.contains(rect.getX(), rect.getY())
                || !bounds.contains(rect.getX(1), rect.getY(1));
        if (result) {
            System.out.println("LaunchLine stroke out of bounds: "
                    + stroke.getBoundingBox());
        }
        return result;
    }

    void cancelStroke(long strokeId)
    {
        // A tap outside the areas does not cancel at once. It starts the 500 ms exit timer, and
        // the gesture is cancelled only if no further activity follows.
        if (ss.isTap(strokeId)) {
            // This double-tap could go out of bounds, so just wait for other taps.
            System.out.println("Launch Line inacitivity out of bounds tap timer START");
            exitTimer.startTimer(500L);
        } else {
            cancel();
        }
    }

    public void processStroke(long strokeId)
    {
        Stroke stroke = ss.getStroke(strokeId);
        if (stroke == null) {
            return;
        }

        // Determine if the stroke is entirely below line
        Rectangle strokeBB = stroke.getBoundingBox();
        // Taking min and max of both y coordinates works whatever order the corners are in. The
        // stroke is below the line when its top is larger than the line's bottom.
        int strokeTop = Math.min(strokeBB.getY(), strokeBB.getY(1));
        int lineBottom = Math.max(lineBB.getY(), lineBB.getY(1));
        if (strokeTop > lineBottom) {
            System.out.println("Launch Line stroke is entirely below the line.  Launch Line might exit.");
            cancelStroke(strokeId);
            return;
        }
        
        switch (state) {

            case STATE_LINE :
                if (isInAreaA(stroke)) {
                    System.out.println("LaunchLine A stroke=" + stroke.getBoundingBox());
                    state = STATE_AREA_A;
                    
                    // Check if it's already in area B
                    if (isInAreaB(stroke)) {
                        state = STATE_AREA_B;
                        System.out.println("LaunchLine B stroke");
                    }
                    
                } else {
                    System.out.println("Might exit Launch Line because not in Area A");
                    cancelStroke(strokeId);
                }
                break;
                
            // After B is reached, a stroke in A alone keeps STATE_AREA_B; the state never goes
            // back to A.
            case STATE_AREA_A :
            case STATE_AREA_B :
                if (isInAreaB(stroke)) {
                    System.out.println("LaunchLine B stroke=" + stroke.getBoundingBox());
                    state = STATE_AREA_B;
                    
                } else if (isInAreaA(stroke)) {
                    System.out.println("LaunchLine A stroke=" + stroke.getBoundingBox());
                    // Do nothing

                } else {
                    // Note: This assumes stroke is entirely above line
                    System.out.println("Might exit Launch Line because not in Area A or B");
                    cancelStroke(strokeId);
                }

                break;
            
            case STATE_WAITING :
                break;
                
            default :
                break;
        }
    }

}

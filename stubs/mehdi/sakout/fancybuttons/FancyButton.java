// Stand-in for FancyButtons (mehdi.sakout.fancybuttons), written for this project: a plain Button; text, clicks
// and visibility come from Button itself.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

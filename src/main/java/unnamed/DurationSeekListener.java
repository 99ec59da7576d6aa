/*
 * Turns a seek bar position into the activity's day count and shows it with a singular or plural
 * label. When the user releases the bar, a non-pro account is shown the upgrade dialog; otherwise
 * a progress indicator is shown and background task 27 is started.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;

public final class DurationSeekListener implements SeekBar.OnSeekBarChangeListener{
    public final TextView durationLabel ;
    public final InfoActivity activity ;


    public DurationSeekListener(InfoActivity activity, TextView durationLabel) {
        this.activity = activity ;
        this.durationLabel = durationLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        // Progress is zero-based, so position 0 means 1 day and position 4 means 5, shown as
        // plural.
        activity.keepDays = progress+1;
        String duration = ""+activity.keepDays+" "+activity.getString(activity.keepDays>1?R.string.text_days:R.string.text_day);
        durationLabel.setText(duration);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
         // keepDays has already been updated while dragging, even when the upgrade dialog is then
         // shown instead of saving.
         if(!InoReaderApp.appState.isProAccount()){
             new UpgradeDialog().showUpgradeDialog(activity.hostActivity,"DurationProInfo");
             return;
         }

        // One-element holder handed to the task for its string result.
        final String[] res = new String[1] ;
        final InfoActivity fa = activity ;

        AppUtils2.showProgress(fa.hostActivity)  ;
        new Thread(new MultiTaskRunnable(activity,res,27,false)).start()  ;
    }



}

/*
 * Full-screen editor activity with no title bar. Its content is a LifePlatformDragLayer inflated
 * from a layout resource. It also receives the result of the scan screen, which EditItemBuilder
 * starts with request code 109587.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.oblaren.winguo.hybrid3.utils.SearchUtils;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view.LifePlatformDragLayer;

public class LFEditActivity extends Activity {
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 109587: request code used when starting the scan activity
    if(requestCode == 109587){
      if(resultCode == Activity.RESULT_OK){
        // The scanned text is read from the "scan_result" extra.
        String scanResult = data.getStringExtra("scan_result");
        // Text that matches a web URL opens in the browser through SearchUtils. Any other text is
        // parsed as a URI and opened with ACTION_VIEW. When that fails, for example because no app
        // handles the URI, the raw text is shown in a toast.
        if(Patterns.WEB_URL.matcher(scanResult).matches()) {
          SearchUtils.startBrowser(this, scanResult);
        } else {
          try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult));
            startActivity(intent);
          } catch(Exception e){
            Toast.makeText(this, scanResult, Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
  }
  
  @Override
  public void onCreate(Bundle instant){
    super.onCreate(instant);
    
    // The window feature has to be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = LayoutInflater.from(this).inflate(2130903074, null);
    // The cast throws ClassCastException if the layout's root is not a LifePlatformDragLayer.
    setContentView((LifePlatformDragLayer) view);
  }
}

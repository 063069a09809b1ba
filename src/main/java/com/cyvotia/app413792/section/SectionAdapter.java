/*
 * Supplies the section list rows. It snapshots the configured modules into a list at construction.
 * Each row shows the module's name and, when the module has an icon name, a bitmap decoded from
 * the tabbar_images asset folder. Rows are recycled through a ViewHolder stored in the view tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.cyvotia.app413792.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.config.ModuleInfo;
import com.cyvotia.app413792.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List sections;
	
	public SectionAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		// Copies the module map's values in iteration order. SectionClickListener builds its list
		// the same way, so a row position points to the same module in both, as long as the config
		// does not change between the two copies.
		sections = new ArrayList(AppContainer.getInstance().getConfigModule().getAppConfig().getModules().values());
	}
	
	public final int getCount() { 
		return sections.size();
	}
	    
	public final Object getItem(int position) {
		return sections.get(position);			
	}
	
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.sectionIcon);
			holder.name = (TextView)convertView.findViewById(R.id.sectionName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ModuleInfo module = (ModuleInfo)sections.get(position);
		holder.name.setText(module.getName());
        if (module.getIconName() != null) {
            String iconName = "tabbar_images/" + module.getIconName();
            InputStream iconStream = null;
            try {
                iconStream = activity.getAssets().open(iconName);
                Bitmap bm = BitmapFactory.decodeStream(iconStream);
                holder.icon.setImageBitmap(bm);
            } catch (IOException e) {
                // If the asset is missing or unreadable, the error is reported and the row still
                // shows its name.
                ErrorReporter.report(e);
            } finally {
                // The stream is closed whether or not decoding succeeded, and a failure to close
                // is reported too.
                if (iconStream != null)
                    try {
                        iconStream.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
            }
        }
		convertView.setTag(holder);
		return convertView;
	}
}

/*
 * Binds a list of NatifDescriptor items to rows showing a first name, a birth date and a gender
 * icon. getView reuses a recycled row when the list offers one, reading its cached child views
 * from the row's tag, and inflates the row layout only when none is given. Rows are read from
 * items by position, so that list must stay in step with the list given to the superclass.
 */
package app.astro;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import model.NatifDescriptor;
import online.dalvalor.miroir2.R;

/** Adapter de la liste des natifs.
 * */
public class NatifListAdapter extends ArrayAdapter {
    public final Context context;
    public final List<NatifDescriptor> items;
    public final LayoutInflater inflater;

    public NatifListAdapter (Context context, List <NatifDescriptor> items, int textViewResourceId) {

        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so that a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView dobView;
        public ImageView imgSexe;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // With a null parent, the root layout parameters of row_natif are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.row_natif, null);

            // Creates a ViewHolder and store references to the three children views
            // we want to bind data to.

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.noms);
            holder.dobView = (TextView) convertView.findViewById(R.id.dob);
            holder.imgSexe = convertView.findViewById(R.id.img_sexe);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        NatifDescriptor item = items.get(position);
        // Only the first name is shown, not the last name.
        String name = item.prenom;
        holder.nameView.setText(name);
        holder.dobView.setText(item.dateNaissance);

        String sex = item.sexe;

        // Only an exact "F" picks the female icon; null, empty, lowercase or any other value shows
        // the male icon.
        if (sex != null && sex.compareTo("F") == 0) {
            Resources res = context.getResources();
            holder.imgSexe.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.female, context.getTheme()));
        }
        else {
            // Both branches must set the icon, because a recycled row still shows the previous
            // item's icon.
            Resources res = context.getResources();
            holder.imgSexe.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.male, context.getTheme()));
        }
        return convertView;
    }

}

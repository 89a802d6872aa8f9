/*
 * Shows a list of OneDayPart entries in a RecyclerView, one inflated one_day_part row per entry.
 * RecyclerView gets holders from onCreateViewHolder, which looks up the three child views once per
 * holder. It then calls onBindViewHolder with a position to copy that entry's image and texts into
 * those views. The adapter keeps the list it was given and reports that list's size as the row
 * count.
 */
package norbemex.wangdaye.com.norbemex.widget;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import norbemex.wangdaye.com.norbemex.R;

public class OneDayPartAdapter extends RecyclerView.Adapter<OneDayPartAdapter.ViewHolder> {
    private List<OneDayPart> list;

    public OneDayPartAdapter(List<OneDayPart> list) {
        this.list=list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(parent.getContext(), R.layout.one_day_part,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int i) {
        // Reads the entry at i on every bind, so a reused holder always shows the entry it is
        // currently bound to.
        viewholder.OneDayPartImage.setImageResource(list.get(i).imageId);
        viewholder.OneDayPartWeek.setText(list.get(i).week);
        viewholder.OneDayPartTemp.setText(list.get(i).temp);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView OneDayPartImage;
        public TextView OneDayPartWeek;
        public TextView OneDayPartTemp;

        public ViewHolder(final View itemView)  {
            super(itemView);
            OneDayPartImage=itemView.findViewById(R.id.OneDayPart_image);
            OneDayPartWeek=itemView.findViewById(R.id.OneDayPart_week);
            OneDayPartTemp=itemView.findViewById(R.id.OneDayPart_temp);

            itemView.findViewById(R.id.OneDayPart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}

/*
 * Shows OtherLocationWeatherCard items in a RecyclerView and lets callers remove, restore and
 * reorder them in place. The adapter works on the list passed to its constructor, so removeData,
 * undoRemove and moveData change that same list and then send the matching notify call so
 * RecyclerView animates only the affected rows. removeData pushes each removed card and its index
 * onto two parallel lists, which undoRemove pops in reverse order. Taps on a card's container go
 * to the listener set through setOnItemClickListener, which is handed to each holder when it is
 * created.
 */
package norbemex.wangdaye.com.norbemex.widget;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import norbemex.wangdaye.com.norbemex.R;

public class OtherLocationWeatherAdapter extends RecyclerView.Adapter<OtherLocationWeatherAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in, so edits made here show up in the caller's list.
     */
    public List<OtherLocationWeatherCard> list;
    /**
     * deleted and deletedPosition grow in step, one entry per removeData call, and undoRemove takes
     * the last one off both.
     */
    public List<OtherLocationWeatherCard> deleted;
    public List<Integer> deletedPosition;

    /**
     * Null until setOnItemClickListener is called; each holder copies the value current at its
     * creation.
     */
    private MyItemClickListener mItemClickListener=null;

    public OtherLocationWeatherAdapter(List<OtherLocationWeatherCard> list) {
        this.list=list;
        deleted=new ArrayList<OtherLocationWeatherCard>();
        deletedPosition=new ArrayList<Integer>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(parent.getContext(), R.layout.other_location_weather_card,null);
        return new ViewHolder(view,mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int i) {
        viewholder.otherLocationWeatherCardImage.setImageResource(list.get(i).imageId);
        viewholder.otherLocationWeatherCardLocation.setText(list.get(i).location);
        viewholder.otherLocationWeatherCardWeather.setText(list.get(i).weather);
        viewholder.relativeLayoutColor.setBackgroundResource(list.get(i).color);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView otherLocationWeatherCardImage;
        public TextView otherLocationWeatherCardLocation;
        public TextView otherLocationWeatherCardWeather;
        public RelativeLayout relativeLayoutColor;

        private MyItemClickListener mListener;

        public ViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            otherLocationWeatherCardImage=itemView.findViewById(R.id.OtherLocationWeatherCard_image);
            otherLocationWeatherCardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            otherLocationWeatherCardLocation=itemView.findViewById(R.id.OtherLocationWeatherCard_location);
            otherLocationWeatherCardWeather=itemView.findViewById(R.id.OtherLocationWeatherCard_weather);
            relativeLayoutColor=itemView.findViewById(R.id.OtherLocationWeatherCard_Color);

            mListener=listener;
            itemView.findViewById(R.id.OtherLocationWeatherCard_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current index, so after removals or moves the
            // listener receives the card's present position in list.
            mListener.onItemClick(v,getAdapterPosition());
        }
    }

    /**
     * Records the card and its index before removing it so undoRemove can put it back;
     * notifyItemRemoved lets RecyclerView animate just this row.
     */
    public void removeData(int position) {
        deleted.add(list.get(position));
        deletedPosition.add(position);
        list.remove(position);
        notifyItemRemoved(position);
    }

    // Puts the most recently removed card back at its former position.
    public List<OtherLocationWeatherCard> undoRemove() {
        // Takes the last recorded card off the records and inserts it at its old index; with
        // nothing removed yet, size()-1 is -1 and remove throws.
        int position=deletedPosition.remove(deletedPosition.size()-1);
        // Last-in first-out order keeps the saved indices valid: removing 2 then 0 from [A,B,C]
        // leaves [B]; undo puts A back at 0, then C at 2, giving [A,B,C].
        list.add(position,deleted.remove(deleted.size()-1));
        notifyItemInserted(position);
        return list;
    }

    public List<OtherLocationWeatherCard> moveData(int fromPosition, int toPosition) {
        // Moves the card one step at a time with adjacent swaps, keeping the others' order: from 1
        // to 3 on [A,B,C,D] gives [A,C,B,D], then [A,C,D,B].
        if(fromPosition<toPosition) {
            for(int i=fromPosition;i<toPosition;i++)
                Collections.swap(list,i,i+1);
        }
        else {
            for(int i=fromPosition;i>toPosition;i--)
                Collections.swap(list,i,i-1);
        }
        notifyItemMoved(fromPosition,toPosition);
        return list;
    }


    /**
     * Affects only holders created after this call, since each holder keeps the listener it was
     * given.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener=listener;
    }
}

/*
 * Lists panic types and keeps the chosen one under swiftType in the panicSwiftPref preferences. A
 * tap clears every model's flag, selects the tapped one, saves its name and rebinds all rows. Each
 * bind then reads the saved name back and marks matching models before deciding whether its check
 * icon shows.
 */
package app.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PanicType;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;

public class PanicTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    ArrayList items;

    /**
     * Refreshed from preferences on every bind.
     */
    String savedType;

    public PanicTypeAdapter (Context context, ArrayList items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public PanicTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPanicType, parent, false);
        return new PanicTypeViewHolder(view);
    }


    public class PanicTypeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;




        public PanicTypeViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(ViewIds.panicTypeName);
            icon = itemView.findViewById(ViewIds.panicTypeCheck);
        }


    }




    public int getItemCount() {
        return items.size();
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((PanicTypeViewHolder) holder, position);



    }


    public void bindItem(final PanicTypeViewHolder holder, final int position)

    {

        holder.title.setText(((PanicType) items.get(position)).getName());
        holder.icon.setImageResource(((PanicType) items.get(position)).getIcon());

        // Hidden first so a recycled view does not keep another row's check, and the flag check at
        // the end turns it back on.
        holder.icon.setVisibility(View.GONE);



        final PanicType z = ((PanicType) items.get(position));



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing all flags before setting the tapped one leaves one selected model, and
                // notifyDataSetChanged then rebinds every row.
                for (PanicType c : (ArrayList<PanicType>) items) {
                    c.setSelected(false);
                }

                z.setSelected(true);

                SharedPreferences.Editor edit = context.getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE).edit();
                edit.putString("swiftType", ((PanicType) items.get(position)).getName());
                edit.apply();


                SharedPreferences.Editor edit1 = context.getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE).edit();
                edit1.putString("swiftType", ((PanicType) items.get(position)).getName());
                edit1.apply();

                notifyDataSetChanged();

            }
        });

        // Read before the icon visibility is set, so a restored selection shows on the first bind.
        savedType = context.getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE).getString("swiftType", "");

        for (PanicType s : (ArrayList<PanicType>) items) {

            // matches treats the saved name as a regular expression that must cover the whole
            // name. For a saved "A+B", it accepts "AB" or "AAB" but not the name "A+B" itself.
            if (s.getName().matches(savedType)) {

                // This loop only sets flags, and clearing happens only in the tap handler.
                s.setSelected(true);

            }
        }

        if (z.isSelected()) {

            holder.icon.setVisibility(View.VISIBLE);

        }

        else {
            holder.icon.setVisibility(View.GONE);
        }



    }



}

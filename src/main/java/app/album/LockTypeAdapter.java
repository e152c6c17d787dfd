/*
 * Shows the lock types with a check icon on the one saved as current, and lets a tap pick a new
 * one. Each bind reads the current type from the myPref preferences and resets every model's
 * selected flag to match it, so the check icon follows that saved value rather than the last tap.
 * A tap records its choice in a different preference file. For names containing PIN, Password or
 * Pattern, it also opens the change screen.
 */
package app.album;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LockType;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.utility.secretVault.Activity.Password.Activity_ChangePasswordType;

import java.util.ArrayList;

/**
 * Lists lock types. A tap saves the name under "pType1" in "myPreference1" and opens the change
 * screen; the current lock type ("type" in "myPref") is the one marked, matched by name with equals.
 */
public class LockTypeAdapter extends RecyclerView.Adapter {

    Context context;

    ArrayList lockTypes;

    /**
     * Refreshed from preferences on each bind, so it reflects the latest saved type.
     */
    String selectedType;



    public LockTypeAdapter(ArrayList lockTypes, Context context) {

        this.lockTypes = lockTypes;

        this.context = context;

    }



    @Override

    public LockTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemLockType, parent, false);

        return new LockTypeViewHolder(view);

    }



    @Override

    public int getItemCount() {

        return lockTypes.size();

    }



    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindItem((LockTypeViewHolder) holder, position);



    }



    public void bindItem(final LockTypeViewHolder holder, final int position) {



        holder.title.setText(((LockType) lockTypes.get(position)).getName());

        holder.icon.setImageResource(((LockType) lockTypes.get(position)).getIcon());

        // Hidden first and decided at the end of bind, since a recycled view may still show an
        // earlier row's icon.
        holder.icon.setVisibility(View.GONE);



        final LockType z = ((LockType) lockTypes.get(position));



        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {



                // These flags last only until the next bind, which recomputes them from myPref.
                for (LockType c : (ArrayList<LockType>) lockTypes) {

                    c.setSelected(false);

                }



                z.setSelected(true);



                SharedPreferences.Editor settings1 = context.getSharedPreferences("myPreference1", Context.MODE_PRIVATE).edit();



                settings1.putString("pType1", z.getName());



                settings1.apply();



                settings1.apply();



                String LockTypeName = ((LockType) lockTypes.get(position)).getName();

                // contains is case-sensitive, so a name must hold "PIN", "Password" or "Pattern"
                // exactly as written. Any other name only saves the preference and does not
                // rebind.
                if (LockTypeName.contains("PIN") || LockTypeName.contains("Password") || LockTypeName.contains("Pattern")) {



                    Intent intent = new Intent(context, Activity_ChangePasswordType.class);



                    // Needed for startActivity when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("LockType", LockTypeName);

                    context.startActivity(intent);





                    notifyDataSetChanged();

                }

            }

        });



        SharedPreferences sharedDB1 = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);



        selectedType = sharedDB1.getString("type", "");





        // Marks the current lock type only.
        for (LockType s : (ArrayList<LockType>) lockTypes) {



            // equals is exact and case-sensitive: a saved "PIN" marks the row named "PIN" but not
            // one named "PIN code".
            s.setSelected(s.getName().equals(selectedType));

        }



        if (z.isSelected()) {



            holder.icon.setVisibility(View.VISIBLE);



        } else {

            holder.icon.setVisibility(View.GONE);

        }

    }





    public class LockTypeViewHolder extends RecyclerView.ViewHolder {



        TextView title;

        ImageView icon;



        public LockTypeViewHolder(View itemView) {

            super(itemView);



            title = itemView.findViewById(ViewIds.lockTypeName);

            icon = itemView.findViewById(ViewIds.lockTypeCheck);

        }



    }



}

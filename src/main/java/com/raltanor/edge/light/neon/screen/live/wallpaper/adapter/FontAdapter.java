/*
 * Lists the font assets in a RecyclerView, each row rendering the current text of et_name in its
 * own typeface. A row is coloured as chosen when the stored fonttype equals its position + 1. A
 * tap stores the new number and redraws every row, so the highlight moves. Typefaces are loaded
 * lazily into an array indexed like fonts.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raltanor.edge.light.neon.screen.live.wallpaper.R;

/**
 * One row per font asset, each showing the typed name in that font. Tapping a row stores fonttype
 * as its position + 1, the numbering WallpaperServices.makename reads.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    /**
     * Read at each bind, not watched, so a row shows the text as of its last bind.
     */
    private final EditText et_name;
    private final Context context;
    private final String[] fonts;
    private final SharedPreferences prefs;
    // Loaded once per font: rows are bound again on every keystroke in et_name.
    private final Typeface[] typefaces;

    public FontAdapter(EditText et_name, Context context, String[] fonts, SharedPreferences prefs) {
        this.et_name = et_name;
        this.context = context;
        this.fonts = fonts;
        this.prefs = prefs;
        this.typefaces = new Typeface[fonts.length];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.tv_font.setText(et_name.getText().toString());
        if (typefaces[position] == null) {
            // Only the first bind of a position reads the asset; later binds reuse the cached
            // Typeface.
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fonts[position]);
        }
        holder.tv_font.setTypeface(typefaces[position]);
        // The default of 1 marks row 0 when nothing is stored; a stored 3 marks row 2.
        boolean chosen = prefs.getInt("com.freeborderlight.borderlight.fonttype", 1) == position + 1;
        holder.tv_font.setBackgroundColor(ContextCompat.getColor(context, chosen ? R.color.font_row_chosen : R.color.font_row));
        holder.tv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the holder may have been rebound to
                // another row since this listener was set.
                prefs.edit().putInt("com.freeborderlight.borderlight.fonttype", holder.getBindingAdapterPosition() + 1).apply();
                // Every row is rebound, which clears the old highlight as well as setting the new
                // one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_font;

        ViewHolder(View itemView) {
            super(itemView);
            tv_font = itemView.findViewById(R.id.tv_font);
        }
    }
}

package app.editor.myinput;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import java.util.List;

/**
 * Rows of one MyInputTextFragment page. A tap puts the text into the input; a long press asks to
 * delete one of the user's own texts.
 */
public class MyInputTextAdapter extends RecyclerView.Adapter<MyInputTextAdapter.TextHolder> {
    public final MyInputTextFragment fragment;
    public final List<String> texts;

    public MyInputTextAdapter(MyInputTextFragment fragment, List<String> texts) {
        this.fragment = fragment;
        this.texts = texts;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_input_text_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.textView.setText(texts.get(position));
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    public class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_my_input_text_tv_quote);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                fragment.onTextPicked(texts.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                fragment.onTextLongPressed(texts.get(position));
            }
            return true;
        }
    }
}

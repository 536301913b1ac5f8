package com.oblaren.CommonActivity.HWSetup.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for the preset swatch grid. It remembers the view showing the current color so that a
 * click can unmark it.
 */
public class ColorPieceAdapter extends BaseAdapter
{
    final HwSetupColorSelect select;
    HwSetupColorPiece selectedPiece;
    
    public ColorPieceAdapter(HwSetupColorSelect select) {
        this.select = select;
    }
    
    public HwSetupColorPiece getSelectedPiece()
    {
        return this.selectedPiece;
    }
    
    @Override
    public int getCount()
    {
        return select.colors.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return select.colors[position];
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final HwSetupColorPiece piece = new HwSetupColorPiece(select.getContext());
        piece.setColor(select.colors[position]);
        piece.setBitmaps(select.squareBitmap, select.roundBitmap, select.overlayBitmap);
        piece.setTag(position);
        // Once a swatch has been marked, the mark follows that swatch's position; before that only
        // an exact color match is marked. If no swatch matches, selectedPiece stays as it
        // was. Because getView can run again, this ends up pointing at the newest view for that
        // position.
        boolean selected = selectedPiece != null
                ? Integer.valueOf(position).equals(selectedPiece.getTag())
                : select.color == select.colors[position];
        if (selected)
        {
            piece.setSelete(true);
            selectedPiece = piece;
        }
        piece.setOnClickListener(new ColorPieceClickListener(this));
        return piece;
    }
    
}

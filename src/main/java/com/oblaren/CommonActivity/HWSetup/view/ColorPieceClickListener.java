/*
 * Moves the selection mark on a click. The adapter's previously marked swatch, if any, is
 * unmarked, then the clicked view becomes the adapter's selected piece and is marked.
 */
package com.oblaren.CommonActivity.HWSetup.view;

import android.view.View;

class ColorPieceClickListener implements View.OnClickListener
{
    final ColorPieceAdapter adapter;
    
    ColorPieceClickListener(ColorPieceAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v)
    {
        if (adapter.selectedPiece != null)
        {
            adapter.selectedPiece.setSelete(false);
        }
        adapter.selectedPiece = (HwSetupColorPiece)v;
        adapter.selectedPiece.setSelete(true);
    }
    
}

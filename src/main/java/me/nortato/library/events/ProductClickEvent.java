/*
 * All fields are public and mutable and unset until the poster assigns them, so the ints default
 * to 0 and longClick to false.
 */
package me.nortato.library.events;

import me.nortato.library.entities.product.Product;

/**
 * Posted on the bus when a product tile is tapped or long-pressed. clickX/clickY are the tile
 * image's top-left corner on screen, used for the add-to-basket animation.
 */
public class ProductClickEvent {

    public Product product;
    public int position;
    public int clickX;
    public int clickY;
    public boolean longClick;
}

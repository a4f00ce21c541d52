package com.valsaro.minebex.event;

import java.util.ArrayList;

/**
 * Posted on EventBus when the deletable image gallery closes: the images the user deleted.
 */
public class DeletedImagesEvent {
    public ArrayList<String> images;
}

package com.bravirel.app.crawler.operator;

/** Hosts of an ImageCodeLabel that reload the picture code on a tap. */
public interface ImageCodeHost {
    interface ImageCodeClickHandler {
        void onImageCodeClick(ImageCodeLabel label);
    }
}

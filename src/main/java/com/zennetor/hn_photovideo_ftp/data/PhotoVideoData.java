/*
 * One listed file by name, with its selection state in choice mode.
 */
package com.zennetor.hn_photovideo_ftp.data;

public class PhotoVideoData {
    public String name;
    public boolean isChoose;

    public PhotoVideoData(String name) {
        this.name = name;
    }
}

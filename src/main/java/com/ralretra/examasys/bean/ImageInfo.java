package com.ralretra.examasys.bean;

/**
 * An image that question texts name as [FileName]; image holds its encoded content.
 */
public class ImageInfo extends BaseInfo {
    private String fileName;
    private String extName;
    /**
     * The content is kept as encoded text, not raw bytes, and has to be decoded before it can be
     * drawn.
     */
    private String image;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

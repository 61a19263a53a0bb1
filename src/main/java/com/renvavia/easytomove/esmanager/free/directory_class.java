/*
 * Holds one listing entry: its path, name, whether it is a folder, a total size, a file count and
 * whether the user has it selected. The state is only stored and read through getters and setters.
 */
package com.renvavia.easytomove.esmanager.free;

class directory_class {
    private String path;
    private String filename;
    private boolean isChecked;
    private boolean isDirectory;
    private Long totalSize;
    private int howmanyfiles;

    /**
     * In the constructor isChecked is the last parameter, even though it is the third field.
     * totalSize is a boxed Long, so it can hold null.
     */
    directory_class(String path, String filename, boolean isDirectory, Long totalSize, int howmanyfiles, boolean isChecked) {
        this.path = path;
        this.filename = filename;
        this.isChecked = isChecked;
        this.isDirectory = isDirectory;
        this.totalSize = totalSize;
        this.howmanyfiles = howmanyfiles;
    }

    String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getHowManyFiles() {
        return howmanyfiles;
    }

    public void setHowmanyfiles(int howmanyfiles) {
        this.howmanyfiles = howmanyfiles;
    }

    boolean isChecked() {
        return isChecked;
    }

    void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

}

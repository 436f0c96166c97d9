package cn.norvero.bdlsspace.modules.chat.utils;

/**
 * The kinds of files the chat writes, each in its own folder under the storage root.
 */
public enum StorageType {
    TYPE_TEMP("temp");

    private final String storageDirectoryPath;

    StorageType(String storageDirectoryPath) {
        this.storageDirectoryPath = storageDirectoryPath;
    }

    public String getStoragePath() {
        return storageDirectoryPath;
    }
}

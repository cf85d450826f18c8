/*
 * Holds a download's URL, file location, status and progress. The strings start empty, not null.
 */
package app.storage.model;

public class DownloadRecord
{
    public String status;
    public String url;
    public String filePath;
    public String fileName;
    public int progress;

    public DownloadRecord()
    {
        url = "";
        filePath = "";
        fileName = "";
        status = "";
    }
}

// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor;

/** An entry of a list the service gives (a stream in a playlist, channel, search or related list). */
public class InfoItem {
    public int service_id;
    public String url;
    public String name;
    public String thumbnail_url;

    public InfoItem(int serviceId, String url, String name) {
        this.service_id = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() {
        return service_id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnail_url;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnail_url = thumbnailUrl;
    }
}

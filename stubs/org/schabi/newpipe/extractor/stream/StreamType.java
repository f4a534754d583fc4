// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    /**
     * The library has more types.
     */
    VIDEO_STREAM, AUDIO_STREAM
}

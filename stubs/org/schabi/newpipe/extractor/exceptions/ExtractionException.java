// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.exceptions;

/** Thrown when the service has nothing for a url. */
public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }
}

/*
 * Maps character positions in a paged document onto parsed page content read from resource
 * archives. open reads a header entry with each section's length and footnote flag into the
 * sections array. Later lookups binary-search the pages' running starts. Page text lives in
 * separate chunk archives, opened one at a time by getChunkSource. Parsed pages sit in a five-slot
 * cache stamped with load times, and the least recently used one is replaced. open must succeed
 * before any lookup, since lookups index the sections and cacheEntries arrays it creates.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class BookIndex implements NodeSource {
    private ResourceArchive source = null;
    /**
     * One descriptor per page from firstPage on, indexed by pageIndex - firstPage.
     */
    GraphicsUtil[] sections;
    private int sectionCount;

    /**
     * Sum of every section's length as read by open, so it is the character count with no
     * dividers.
     */
    private int totalPages;

    /** loaded pages cache */
    private TimedReader[] cacheEntries;
    /**
     * Entry returned by the last getCacheEntry; locatePageIndex tries its page before searching,
     * and getCacheEntry reuses it without scanning the cache.
     */
    private TimedReader lastEntry;
    /**
     * Set in the constructor and not changed here; when true, positions count one divider
     * character per non-empty page.
     */
    private boolean hasHeader;

    /**
     * Only one chunk resource is kept open. It is closed and replaced whenever a page from a
     * different chunk is requested.
     */
    private ResourceArchive chunkSource;
    /**
     * Chunk number that chunkSource was opened for; -1 if it was opened for an out-of-range page.
     */
    private int cachedChunk;
    /**
     * Entries per chunk archive: a page's entryIndex divided by it picks the chunk and the
     * remainder picks the entry, so zero would throw ArithmeticException.
     */
    private int chunkSize;
    int firstPage;
    /**
     * Last page index that lookups accept; open pulls it back past trailing empty sections.
     */
    int lastPage;
    /**
     * -1 means no document is open; open compares against it to avoid reopening the same id.
     */
    private int documentId = -1;

    public BookIndex() {
        this.hasHeader = true;
    }

    /**
     * Drops the page table and cache and closes both archives, ignoring close failures; documentId
     * is left for the caller to set.
     */
    private void reset() {
        totalPages = 0;
        sectionCount = 0;
        cacheEntries = null;
        lastEntry = null;
        sections = null;

        if (source != null) {
            source.clearCache();
            try {
                source.close();
            } catch (IOException ignore) {
            }
            source = null;
        }
        // reset internal source too
        cachedChunk = 0;
        if (this.chunkSource != null) {
            this.chunkSource.clearCache();
            try {
                this.chunkSource.close();
            } catch (IOException ignore) {
            }
        }
        this.chunkSource = null;
    }

    public final int getPageOffset(int pageIndex) {
        return computeOffset(pageIndex, this.hasHeader);
    }

    /**
     * Page start is textStart, plus entryIndex when dividers are counted: textStart 120 with
     * entryIndex 4 gives 124, or 120 without dividers. Pages outside firstPage..lastPage give -1.
     */
    private int computeOffset(int pageIndex, boolean countDividers) {
        if (!Span.inRange(pageIndex, firstPage, lastPage)) {
            return -1;
        }
        return this.sections[pageIndex - firstPage].textStart
                + (countDividers ? this.sections[pageIndex - firstPage].entryIndex : 0);
    }

    public final int locatePage(int charIndex) {
        return locatePageIndex(charIndex, this.hasHeader);
    }

    /**
     * Finds the page where charIndex is located. Returns pageIndex, or -1 when no page holds it.
     */
    private int locatePageIndex(int charIndex, boolean countDividers) {
        // The most recently used page is checked first, since consecutive lookups often fall on
        // the same page.
        if (lastEntry != null) {
            int pageIndex = lastEntry.id;
            int offs = computeOffset(pageIndex, countDividers);
            if (charIndex >= offs
                    && charIndex < offs + computeLength(pageIndex, countDividers)) {
                // skip empty pages
                while (pageIndex < lastPage && sections[pageIndex - firstPage].isBlank()) {
                    ++pageIndex;
                }
                return pageIndex;
            }
        }

        int lo = firstPage;
        int hi = lastPage;
        int pivot;
        // Page starts rise with page index, so binary search works; an empty page has length 0 and
        // never matches, and a charIndex at or past its start sends the search right.
        while (lo <= hi) {
            pivot = (lo + hi) >> 1;
            int offs = computeOffset(pivot, countDividers);

            if (charIndex >= offs) {
                if (charIndex < offs + computeLength(pivot, countDividers)) {
                    while (pivot < lastPage && sections[pivot - firstPage].isBlank()) {
                        ++pivot;
                    }
                    return pivot;
                } else {
                    lo = pivot + 1;
                }
            } else {
                hi = pivot - 1;
            }
        }
        // Reached when charIndex lies before the first page or past the last, or when no page is
        // in range.
        return -1;
    }

    /**
     * Empty pages have length 0. With countDividers set, one extra character is counted after each
     * non-empty page.
     */
    private int computeLength(int pageIndex, boolean countDividers) {
        if (!Span.inRange(pageIndex, firstPage, lastPage)) {
            return 0;
        }
        if (sections[pageIndex - firstPage].isBlank()) {
            return 0;
        }
        // Example: a 40-character page has length 41 with dividers, the divider taking the
        // position right after its text.
        return sections[pageIndex - firstPage].textLength + (countDividers ? 1 : 0);
    }

    /**
     * The page start is subtracted from offset to get a position inside the page, plus one when
     * hasHeader is off; null when no page holds offset or that page is empty.
     */
    public final Paragraph getNode(final int offset) {
        int pageIndex = this.locatePageIndex(offset, this.hasHeader);
        final TimedReader entry;
        if ((entry = getCacheEntry(pageIndex)) != null) {
            return entry.getNode(offset - computeOffset(pageIndex, this.hasHeader)
                    + (this.hasHeader ? 0 : 1));
        }
        return null;
    }

    public final boolean hasContent() {
        // Entry 0 is the header read by open; more than one entry means entry 1, which readAll
        // parses, exists.
        return (this.source != null && this.source.getCount() > 1);
    }

    public final NodeSource readAll() {
        if (this.hasContent()) {
            Reader reader = new LineReader(source.openEntry(1));
            NodeList list = new NodeList();
            Insets.parsePage(reader,
                    StyleRegistry.findStyle("default"),
                    StyleRegistry.findTextStyle("default"),
                    list);
            try {
                reader.close();
            } catch (IOException ignore) {
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Gets the cached entry of the page {@code pageIndex}, loading it as
     * needed; may be {@code null} for an empty page.
     * 
     * @see #loadEntry(int)
     * @param pageIndex
     *            a page index.
     */
    private synchronized TimedReader getCacheEntry(int pageIndex) {
        // The timestamp written below is what loadEntry compares when choosing a slot to replace.
        TimedReader entry = this.lastEntry != null && this.lastEntry.id == pageIndex ? this.lastEntry
                : loadEntry(pageIndex);
        if (entry != null) {
            this.lastEntry = entry;
            this.lastEntry.loadedAt = System.currentTimeMillis();
        }
        return entry;
    }

    /**
     * Loads the page entry for {@code pageIndex}, may be {@code null} for an
     * empty page.
     * 
     * @param pageIndex
     * @return the page entry or null.
     */
    private synchronized TimedReader loadEntry(int pageIndex) {
        if (!Span.inRange(pageIndex, firstPage, lastPage) || sections[pageIndex - firstPage].isBlank()) {
            return null; // not for empty pages, nor for no page.
        }

        TimedReader entry = null;
        int slot = 0; // free slot, else the least recently used one

        /* Find the entry caching this page if any. */
        for (int i = 0; i < 5; ++i) {
            if ((entry = cacheEntries[i]) == null) {
                // found empty ("not assigned") entry for this page.
                slot = i;
                break;
            }
            if (entry.id == pageIndex) {
                return entry; // found existing entry for this page
            }
            if (cacheEntries[slot].loadedAt > entry.loadedAt) {
                // detected earlier cached entry
                slot = i;
            }
        }

        // May close and replace the chunk archive that an earlier page was read from.
        final MemoryInputStream in = getChunkSource(pageIndex).openEntry(
                getChunkOffset(pageIndex));
        final TimedReader page = new TimedReader(in, pageIndex);
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
        // The new entry's loadedAt is set by getCacheEntry after this returns.
        cacheEntries[slot] = page;
        return page;
    }

    /**
     * Both bounds are inclusive and unchecked: a page outside the sections array throws
     * ArrayIndexOutOfBoundsException, and empty pages past lastPage are still scanned.
     */
    public final boolean hasFootnotesIn(int fromPage, int toPage) {
        for (int i = fromPage; i <= toPage; ++i) {
            if (sections[i - firstPage].hasFootnotes) {
                return true;
            }
        }
        return false;
    }

    public final NodeSource readFootnoteRange(int fromPage, int toPage) {
        NodeList list = new NodeList();
        // Footnotes of every flagged page go into one list in page order; each page reopens its
        // chunk entry, possibly switching chunk archives.
        for (int i = fromPage; i <= toPage; ++i) {
            if (sections[i - firstPage].hasFootnotes) {
                final MemoryInputStream in = getChunkSource(i).openEntry(getChunkOffset(i));
                final Reader reader = new LineReader(in);
                Insets.parseSection(reader, StyleRegistry.findStyle("default"),
                        StyleRegistry.findTextStyle("footnote"), list, null);
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return list;
    }

    public final NodeSource readFootnotesWith(int pageIndex, String noteNumber) {
        NodeList list = new NodeList();
        // A page without footnotes gives an empty list.
        if (sections[pageIndex - firstPage].hasFootnotes) {
            final MemoryInputStream in = getChunkSource(pageIndex).openEntry(getChunkOffset(pageIndex));
            Reader reader = new LineReader(in);
            Insets.parseSection(reader, StyleRegistry.findStyle("default"),
                    StyleRegistry.findTextStyle("footnote"), list, noteNumber);
            try {
                reader.close();
            } catch (IOException ignore) {
            }
        }
        return list;
    }

    private synchronized ResourceArchive getChunkSource(int pageID) {
        // Example: chunkSize 10 and entryIndex 23 give chunk 3 and, in getChunkOffset, entry 3;
        // chunks are found at documentId + chunk, so chunk numbers start at 1.
        int chunk = !Span.inRange(pageID, firstPage, lastPage) ? -1
                : ((sections[pageID - firstPage].entryIndex / chunkSize) + 1);

        // Only one chunk archive stays open; asking for another chunk closes the current one
        // first.
        if (this.chunkSource == null || this.cachedChunk != chunk) {
            try {
                if (this.chunkSource != null) this.chunkSource.close();
            } catch (IOException ignore) {
            }
            this.chunkSource = new ResourceArchive(new ResourceInputStream((NoorMIDlet
                    .getResourcePath(documentId + chunk))));
            this.cachedChunk = chunk;
        }

        return this.chunkSource;

    }

    /**
     * Returns -1 when no page holds charIndex.
     */
    public final int getEndOffset(int charIndex) {
        // Searches without dividers, then moves charIndex onto the divider-counting scale by
        // adding entryIndex + 1: 50 on a page with entryIndex 2 gives 53.
        int pageIndex = this.locatePageIndex(charIndex, false);
        if (pageIndex < 0) {
            return -1;
        }
        return charIndex
                + (this.hasHeader ? (sections[pageIndex - firstPage].entryIndex + 1) : 0);
    }

    public final int getCount() {
        // Text length plus, when hasHeader is set, the last section's entryIndex + 1: 300
        // characters and a last entryIndex of 9 give 310.
        return sectionCount == 0 ? 0
                : totalPages
                        + (this.hasHeader ? (this.sections[this.sections.length - 1].entryIndex + 1) : 0);
    }

    private int getChunkOffset(int pageId) {
        if (!Span.inRange(pageId, firstPage, lastPage)) {
            return -1;
        }
        return sections[pageId - firstPage].entryIndex % chunkSize;
    }

    public final synchronized boolean open(final int documentID) {
        // Asking for the id already open returns false and keeps the current state and caches.
        if (this.documentId != -1 && this.documentId == documentID) {
            return false;
        } else {
            reset();
            this.documentId = documentID;
        }
        
        // The main archive stays open until reset; its entry 0 is the header read below.
        source = new ResourceArchive(new ResourceInputStream(NoorMIDlet.getResourcePath(documentID)));
        final BinaryReader in = new BinaryReader(source.openEntry(0));

        try {
            // Header layout: section count, first page index, chunk size, then each section's int
            // length followed by its footnote flag.
            this.sectionCount = in.readInt();
            this.firstPage = in.readInt();
            this.chunkSize = in.readInt();
            this.sections = new GraphicsUtil[this.sectionCount];
            int offs = 0, n = 0;

            for (int i = 0; i < sections.length; i++) {
                int length = in.readInt();
                // Each section gets its running start offs, its length, the count n of non-empty
                // sections before it, and its footnote flag.
                this.sections[i] = new GraphicsUtil(this, offs, length, n, in.readBoolean());
                if (length > 0) {
                    n++;
                } // skip empty
                offs += length;
                this.totalPages += length;
            }
            this.cacheEntries = new TimedReader[5];
            // Example: firstPage 1 and 12 sections give lastPage 12, or 10 if the last two are
            // empty; if every section is empty, lastPage falls below firstPage and all lookups
            // fail.
            this.lastPage = this.firstPage + this.sectionCount - 1;
            // Trailing blank sections are cut from lastPage, so page lookups never land on
            // them.
            for (int i = this.sections.length - 1; i >= 0
                    && this.sections[i].textLength == 0; --i) {
                --this.lastPage;
            }
            return true;
        } catch (final IOException e) {
            // file must be corrupted: nothing is open, so a later open of this id tries again.
            reset();
            this.documentId = -1;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        // Reached only through the catch block.
        return false;
    }
}

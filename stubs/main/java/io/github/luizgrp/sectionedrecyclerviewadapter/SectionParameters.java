/**
 * Stand-in for SectionedRecyclerViewAdapter's SectionParameters (not served here), keeping the
 * minified names the code calls: a() = builder(), and on the builder v(id) = itemResourceId,
 * t(id) = headerResourceId, m() = build().
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final int itemResourceId;
    final Integer headerResourceId; // null: the section has no header

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    /** builder() */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private int itemResourceId;
        private Integer headerResourceId;

        private Builder() {
        }

        /** itemResourceId(int) */
        public Builder v(int layoutId) {
            itemResourceId = layoutId;
            return this;
        }

        /** headerResourceId(int) */
        public Builder t(int layoutId) {
            headerResourceId = layoutId;
            return this;
        }

        /** build() */
        public SectionParameters m() {
            return new SectionParameters(this);
        }
    }
}

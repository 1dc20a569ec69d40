package com.welsalio.sqlite.common;

import com.google.common.base.Strings;
import com.welsalio.misc.common.Common;
import com.intellij.openapi.diagnostic.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Object-wrapper for {@link Common}.
 */
class SqliteConfig {

    @NotNull
    private final Common properties;

    @Nullable
    private final String name;

    @Nullable
    private final String description;

    @Nullable
    private final String location;

    @Nullable
    private final ConnectionStatus type;

    @Nullable
    private final Date validFrom;

    @Nullable
    private final Date validUntil;

    /**
     * Constructor.
     *
     * @param properties Properties to read
     */
    SqliteConfig(@NotNull final Common properties) {
        this.properties = properties;

        this.name = this.properties.getValue(lookupStrings[6]);
        this.type = ConnectionStatus.fromString(this.properties.getValue(lookupStrings[7]));

        this.description = this.properties.getValue(lookupStrings[2]);
        this.location = this.properties.getValue(lookupStrings[5]);
        this.validFrom = parseDate(lookupStrings[3]);
        this.validUntil = parseDate(lookupStrings[4]);
    }

    /**
     * Reads property value for a given property name and parses it as a date.
     *
     * @param name Property name
     * @return Parsed date value or <code>null</code> if given property doesn't exist or an empty string, or its value can't be parsed.
     */
    @Nullable
    private Date parseDate(@NotNull final String name) {
        final String rawValue = properties.getValue(name);
        if (!Strings.isNullOrEmpty(rawValue)) {
            DateFormat dateFormat = new SimpleDateFormat(lookupStrings[0]);
            try {
                return dateFormat.parse(rawValue);
            } catch (ParseException e) {
                Logger logger = Logger.getInstance(getClass());
                logger.warn(lookupStrings[1] + rawValue);
            }
        }

        return null;
    }

    /**
     * @return <code>true</code> when no location is set or the location is valid; <code>false</code> otherwise.
     */
    boolean isConfigured() {
        return Strings.isNullOrEmpty(location) || PathValidator.isValid(location);
    }

    @Nullable
    String getName() {
        return name;
    }

    @Nullable
    String getDescription() {
        return description;
    }

    @Nullable
    String getLocation() {
        return location;
    }

    @Nullable
    ConnectionStatus getType() {
        return type;
    }

    @Nullable
    Date getValidFrom() {
        return validFrom;
    }

    @Nullable
    Date getValidUntil() {
        return validUntil;
    }

    private static final String[] lookupStrings;

    static {
        // Each entry is decoded by XOR-ing its characters with a repeating five-value sequence
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] lookupStringsDecode = new String[14];
        for (int index = 0; index < encoded.length; index++) {
            char[] charsToDecode = encoded[index].toCharArray();
            for (int i = 0; i < charsToDecode.length; i++) {
                int xorParam;
                switch (i % 5) {
                    case 0:
                        xorParam = 21;
                        break;
                    case 1:
                        xorParam = 31;
                        break;
                    case 2:
                        xorParam = 122;
                        break;
                    case 3:
                        xorParam = 97;
                        break;
                    default:
                        xorParam = 90;
                        break;
                }
                charsToDecode[i] = (char) (charsToDecode[i] ^ xorParam);
            }
            lookupStringsDecode[index] = new String(charsToDecode).intern();
        }
        lookupStrings = lookupStringsDecode;
    }

}

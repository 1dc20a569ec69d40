/*
 * Registers the diagram file type with the IDE's consumer under that type's default extension,
 * using the shared DiagramFileType instance. Its own string table is decoded in the static
 * initializer and is used only for the message that reportNull throws.
 */
package com.welsalio.sqlite.diagram;

import com.welsalio.sqlite.AbstractFileTypeFactory;
import com.intellij.openapi.fileTypes.FileTypeConsumer;

import org.jetbrains.annotations.NotNull;

public class DiagramFileTypeFactory extends AbstractFileTypeFactory
{
    private static final String[] strings;

    @Override
    protected void createFileTypes( @NotNull final FileTypeConsumer consumer )
    {

        // The null check runs only when the flow state from DiagramStructureViewBuilder is zero.
        // With any other value, a null consumer goes straight to the consume call.
        if ( DiagramStructureViewBuilder.flowState == 0 && consumer == null )
        {
            reportNull( 0 );
        }
        consumer.consume( DiagramFileType.getInstance(), DiagramFileType.getInstance().getDefaultExtension() );
    }


    private static void reportNull( final int index )
    {
        // The index is ignored: every call formats entry 0 with entries 1 to 3 and throws
        // IllegalArgumentException.
        final String format = String.format( DiagramFileTypeFactory.strings[ 0 ], DiagramFileTypeFactory.strings[ 1 ], DiagramFileTypeFactory.strings[ 2 ], DiagramFileTypeFactory.strings[ 3 ] );
        throw new IllegalArgumentException( format );
    }

    // XOR-decodes a stored string.
    private static String decode( final String encoded )
    {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while ( i < chars.length ) {
            chars[ i ] = (char)( chars[ i ] ^ keyAt( i ) );
            i++;
        }
        return new String( chars ).intern();
    }

    /**
     * Returns numeric XOR values that repeat every five positions; for example, position 6 gives 6
     * % 5 = 1 and the value 63.
     */
    private static int keyAt( final int position )
    {
        switch ( position % 5 ) {
            case 0: {
                return 3;
            }
            case 1: {
                return 63;
            }
            case 2: {
                return 116;
            }
            case 3: {
                return 109;
            }
            default: {
                return 101;
            }
        }
    }

    static
    {
        final String[] decoded = new String[] {
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" )
        };

        strings = decoded;
    }
}

/*
 * A FileProvider subclass that adds nothing; all behaviour is inherited.
 */
package com.ixrilix.flight.utils.customclasses;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider{


}

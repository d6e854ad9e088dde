/*
 * Subclasses FileProvider without adding behaviour, giving the app its own provider class.
 */
package cn.raldelor.mwboss.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}

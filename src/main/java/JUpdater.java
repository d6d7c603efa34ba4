/*
 * Applet that, on start, reads five file paths from its parameters, overwrites one file with
 * another's bytes, deletes the update files and ends the JVM. init fills the File fields, and
 * copyWithStreams reads them in its cleanup. Once the copy starts, its finally block ends the
 * process.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JApplet;

/**
 * Updater applet: copies the source file over the destination file, then deletes
 * the source, JNLP, JAR and policy files and exits.
 */
public class JUpdater extends JApplet {

	/**
	 * Null until init sets them; copyWithStreams's cleanup reads these fields rather than its own
	 * parameters.
	 */
	File srcFile = null;
	File dstFile = null;
	File jnlpFile = null;
	File jarFile = null;
	File polFile = null;
	
	@Override
	public void init() {
		try {
			
			String srcFileName = getParameter("srcFile");
			String dstFileName = getParameter("dstFile");
			String jnlpFileName = getParameter("jnlpFile");
			String jarFileName = getParameter("jarFile");
			String polFileName = getParameter("polFile");
			
			// new File throws NullPointerException when a parameter is missing, so the copy is
			// skipped and init's finally exits at once.
			srcFile = new File(srcFileName);
			dstFile = new File(dstFileName);
			jnlpFile = new File(jnlpFileName);
			jarFile = new File(jarFileName);
			polFile = new File(polFileName);
			
			System.out.println(srcFileName);
			System.out.println(dstFileName);
			System.out.println(jnlpFileName);
			System.out.println(jarFileName);
			System.out.println(polFileName);
			
			try {
				copyWithStreams(srcFile, dstFile);
			} catch (Exception re) {}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}
	
	private void copyWithStreams(File source, File destination) {
    
		InputStream sourceStream = null;
		OutputStream destinationStream = null;
		boolean copied = false;

		try {
        
			try {
				byte[] buffer = new byte[32768];
			
				sourceStream = new BufferedInputStream(new FileInputStream(source));
				// Passing false truncates any existing destination content instead of appending.
				destinationStream = new BufferedOutputStream(new FileOutputStream(destination, false));
        
				int bytesRead = 0;
				// read returns -1 at end of stream and the loop writes only positive counts. A
				// 40000-byte file reads 32768, then 7232, then -1.
				while (bytesRead != -1) {
					bytesRead = sourceStream.read(buffer);
					if (bytesRead > 0) {
						destinationStream.write(buffer, 0, bytesRead);     
					}
				}
				// Closing here flushes the buffer before copied is set, so a failed flush leaves
				// copied false.
				destinationStream.close();
				copied = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clean up the update files and terminate; the source goes only once it is copied
				if (sourceStream != null) {
					sourceStream.close();
				}
				if (destinationStream != null) {
					destinationStream.close();
				}
				// The source is deleted only after a full copy, so a failed copy keeps the new
				// content.
				if (srcFile != null && copied){
					srcFile.delete();
				}
				if (jnlpFile != null){
					jnlpFile.delete();
				}
				if (jarFile != null){
					jarFile.delete();
				}
				if (polFile != null){
					polFile.delete();
				}
				// The JVM ends here, so control never returns to init.
				System.exit(0);
			}
		} catch(IOException e) {
			
		}
	}
}

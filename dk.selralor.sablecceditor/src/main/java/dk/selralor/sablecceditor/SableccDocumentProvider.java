/*
 * Creates file-backed documents whose partitioner is a FastPartitioner driven by the SableCC
 * partition scanner and set up for the two content types in TYPES.
 */
package dk.selralor.sablecceditor;

import dk.selralor.sablecceditor.sablecc.SableccPartitionScanner;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;

public class SableccDocumentProvider extends FileDocumentProvider {
	static final String[] TYPES = { "__java_javadoc",
		"__java_multiline_comment" };

	/**
	 * Static and created lazily, so every provider instance and every document share one scanner.
	 */
	private static SableccPartitionScanner fgScanner = null;
	
	protected IDocument createDocument(Object element) throws CoreException {
		IDocument document = super.createDocument(element);
		if (document != null) {
			IDocumentPartitioner partitioner = createSableccPartitioner();
			document.setDocumentPartitioner(partitioner);
			// connect runs after setDocumentPartitioner; it attaches the partitioner to the
			// document and computes the initial partitions.
			partitioner.connect(document);
		}
		return document;
	}
	private IDocumentPartitioner createSableccPartitioner() {
		return new FastPartitioner(getSableccPartitionScanner(), TYPES);
	}

	private SableccPartitionScanner getSableccPartitionScanner() {
		if (fgScanner == null) {
			fgScanner = new SableccPartitionScanner();
		}
		return fgScanner;
	}
}

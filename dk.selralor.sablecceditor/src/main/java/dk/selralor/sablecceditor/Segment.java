package dk.selralor.sablecceditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Position;

/**
 * An entry of the outline: a section of the grammar, or a name defined in it.
 */
public class Segment {

	/**
	 * Shown in the outline by toString().
	 */
	public String name;

	/**
	 * Position of the name in the document; the outline page moves the editor one before its
	 * offset.
	 */
	public Position position;

	/**
	 * The section holding this name; null for a section.
	 */
	public Segment parent;

	/**
	 * The names of a section, as Segments.
	 */
	public List details = new ArrayList();

	/**
	 * A new segment has no parent and no details until it is added with addChild.
	 */
	public Segment(String name, Position position) {
		this.name = name;
		this.position = position;
	}

	/**
	 * Adding the same child to two sections puts it in both lists, but parent names only the last
	 * one.
	 */
	public void addChild(Segment child) {
		child.parent = this;
		details.add(child);
	}

	/**
	 * The outline shows a Segment by its name.
	 */
	public String toString() {
		return name;
	}
}

/*
 * Indexes sections by unique id and records which inbound sections face each other across a
 * junction. addSection rejects a duplicate id with a RuntimeException and gives the section its
 * back-reference, which Section uses for next-section and alternate lookups.
 */
package de.dorvedor.td1free.fw;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.anddev.andengine.entity.layer.ILayer;

public class SectionRegister {
	
	private Map<Integer, Section> sections;
	private Map<Integer, Section> alternateSections;
	
	public SectionRegister() {
		sections = new Hashtable<Integer, Section>();
		alternateSections = new Hashtable<Integer, Section>();
	}
	
	/**
	 * Pairs top with bottom inbound and left with right inbound, in both directions, only when
	 * both sections exist: a junction id of 100 links 101 with 105 and 103 with 107. The sections
	 * must be added before this call.
	 */
	public void addAlternateSections(Junction j) {
		Section s1 = getSection(j.id + Section.ID1_TOP_INBOUND);
		Section s3 = getSection(j.id + Section.ID3_RIGHT_INBOUND);
		Section s5 = getSection(j.id + Section.ID5_BOTTOM_INBOUND);
		Section s7 = getSection(j.id + Section.ID7_LEFT_INBOUND);
		if (s1 != null && s5 != null) {
			alternateSections.put(s1.getId(), s5);
			alternateSections.put(s5.getId(), s1);
		}
		if (s7 != null && s3 != null) {
			alternateSections.put(s7.getId(), s3);
			alternateSections.put(s3.getId(), s7);
		}
	}
	
	public Section findAlternate(int id) {
		return alternateSections.get(id);
	}
	
	public Section addSection(Section section) {
		if (sections.containsKey(section.getId())) {
			throw new RuntimeException("section id must be unique " + section);
		}
		section.setRegister(this);
		sections.put(section.getId(), section);
		return section;
	}
	
	public Section getSection(int id) {
		return sections.get(id);
	}
	
	public void clear() {
		sections.clear();
		alternateSections.clear();
	}
	
	public void debugDraw(ILayer layer) {
		Collection<Section> values = sections.values();
		for (Section section: values) {
			//TODO add debug support
		}
	}
}

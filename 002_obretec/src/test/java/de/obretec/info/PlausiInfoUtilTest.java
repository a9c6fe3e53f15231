package de.obretec.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

public class PlausiInfoUtilTest {

	@Test
	public void listetDiePlausiModuleDesPakets() throws Exception {
		List infos = PlausiInfoUtil.listPackage("de.statspez.plausi.generated");
		TreeMap berichtsarten = new TreeMap();
		for(int i = 0; i < infos.size(); i++) {
			PlausiInfo info = (PlausiInfo) infos.get(i);
			berichtsarten.put(info.getVersion(), info.getBerichtsart());
			assertEquals("20260801", info.getGenerierungsdatum());
			assertTrue(info.getLieferdatum().matches("[0-9]{8}"));
		}
		assertEquals("{01_2=DABE, 02_0=DABE}", berichtsarten.toString());
	}
}

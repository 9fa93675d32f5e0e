/*
 * Supplies the fixed set of selectable groups as an ordered map from numeric id strings to display
 * names, which AppHelper turns into the settings choices.
 */
package development.apps.ru.socslimming.app;

import java.util.LinkedHashMap;

public class Constants {
	
	/**
	 * Builds a fresh map on each call and keeps insertion order, so the first key becomes the
	 * default group when none is saved; every key must parse as an int.
	 */
	public static LinkedHashMap<String, String> setGroups (){
        final LinkedHashMap<String, String> groups = new LinkedHashMap<String, String>();
        groups.put ("39728801", "9o-6o-9o");
        groups.put ("28627911", "40 КГ");
        groups.put ("51080434", "Буду стройной");
        groups.put ("44497796", "Beauty");
        groups.put ("35113021", "Худей вкусно");
        groups.put ("35075445", "Институт Худеющих Девиц");
        groups.put ("35944030", "Красивая фигура! - Упражнения, диеты, рецепты");
        groups.put ("29171940", "Fitness Body- Фитнес, Рецепты, Упражнения");
        groups.put ("49064136", "Lady's Fitness");
        groups.put ("27885374", "Наше тело");
        groups.put ("42216800", "Худышки");
        groups.put ("36263341", "Фигура твоей мечты! - упражнения, диеты.");
        groups.put ("24024157", "40кг");
        groups.put ("36812182", "Похуделки");
        return groups;
	}

}

/*
 * Loads loadouts.yml from the plugin data folder and answers questions about loadout names, icons,
 * item lists and default item sets. If the file is missing, the bundled resource is copied there
 * first. The constructor calls saveDefaultLoadouts before reloadLoadouts, so the configuration is
 * loaded before any getter runs. Each top-level key is a loadout name, except "default", which
 * holds item entries shared by every loadout.
 */
package org.lanravia.battlefield.filemanagers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.types.BFItem;
import org.lanravia.battlefield.types.BFLoadout;

public class LoadoutData
{
	// FOR LOADOUTS
	private FileConfiguration loadouts = null;
	private File loadoutsFile = null;
	
	public LoadoutData()
	{
		saveDefaultLoadouts();
		reloadLoadouts();
	}
	
    /**
     * Gives the top-level keys minus the shared "default" section. PlayerData.loadData stores the
     * first entry as a new user's loadout, so the file needs at least one real loadout.
     */
    public List<String> getLoadouts()
    {
        List<String> list = new ArrayList<String>(loadouts.getKeys(false));
        if (list.contains("default"))
        {
        	list.remove("default");
        }
        return list;
    }
    
    /**
     * Unlike getLoadouts, this list keeps the "default" key.
     */
    public List<String> getLoadoutsSets()
    {
        return new ArrayList<String>(loadouts.getKeys(false));
    }
    
    public ItemStack getLoadoutIcon(String loadoutName)
    {
    	ItemStack is = Utils.ReadItem(loadouts.getString(loadoutName + ".icon.item"));
    	ItemMeta im = is.getItemMeta();
    	// The colour prefix comes before the name, so an icon.color of "&a" and the name "Assault"
    	// give "Assault" shown in green.
    	im.setDisplayName(ChatColor.translateAlternateColorCodes('&', loadouts.getString(loadoutName + ".icon.color") + loadoutName));
    	is.setItemMeta(im);
        return is;
    }
    
    /**
     * Shared "default.<type>" entries come first and are tagged "default". The loadout's own
     * entries follow, tagged with its name. A list missing in the file adds nothing.
     */
    public List<BFItem> getAllEntries(String loadoutName, String type)
    {
        List<BFItem> list = new ArrayList<BFItem>();
        for (String itemName : loadouts.getStringList("default." + type))
        {
        	list.add(new BFItem(itemName, "default"));
        }
        for (String itemName : loadouts.getStringList(loadoutName + "." + type))
        {
        	list.add(new BFItem(itemName, loadoutName));
        }
        return list;
    }
    
    /**
     * Reads "<loadout>.default.<type>", which is the loadout's own starting pick and not the
     * top-level "default" section.
     */
    public BFItem getDefaultItem(String loadoutName, String type)
    {
    	return new BFItem(loadouts.getString(loadoutName + ".default." + type), loadoutName);
    }
    
    public BFLoadout getDefaultLoadout(String loadoutName)
    {
    	return new BFLoadout(getDefaultItem(loadoutName, "primary-weapon"), getDefaultItem(loadoutName, "secondary-weapon"), getDefaultItem(loadoutName, "primary-util"), getDefaultItem(loadoutName, "secondary-util"), getDefaultItem(loadoutName, "primary-special"), getDefaultItem(loadoutName, "secondary-special"));
    }
    
	public void reloadLoadouts()
	{
	    // The file path is worked out once and reused on later calls. saveResource with false does
	    // not overwrite a file that already exists.
	    if (loadoutsFile == null)
	    {
	    loadoutsFile = new File(BattleField.pl().getDataFolder(), "loadouts.yml");
	    if(!loadoutsFile.exists())
	    {
	   	BattleField.pl().saveResource("loadouts.yml", false);
	    }
	    }
	    loadouts = YamlConfiguration.loadConfiguration(loadoutsFile);
	}
	public FileConfiguration getLoadoutsConfig()
	{
	    if (loadouts == null)
	    {
	    reloadLoadouts();
	    }
	    return loadouts;
	}
	public void saveLoadouts()
	{
	    // Does nothing if nothing has been loaded yet, so nothing is written.
	    if (loadouts == null || loadoutsFile == null)
	    {
	    return;
	    }
	    try
	    {
	    getLoadoutsConfig().save(loadoutsFile);
	    }
	    catch (IOException ex)
	    {
	        BattleField.pl().getLogger().log(Level.SEVERE, "Could not save config to " + loadoutsFile, ex);
	    }
	}
	public void saveDefaultLoadouts()
	{
	    if (loadoutsFile == null)
	    {
	    loadoutsFile = new File(BattleField.pl().getDataFolder(), "loadouts.yml");
	    }
	    if (!loadoutsFile.exists())
	    {
	    BattleField.pl().saveResource("loadouts.yml", false);
	    }
	}
}

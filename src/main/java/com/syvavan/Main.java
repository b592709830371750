/*
 * Lets players buy WorldGuard regions through signs, paying through a Vault economy. signCreate
 * turns a sign reading "[syvavan]", a region name and a "$price" line into a formatted sale sign,
 * or into an owner sign if the region already has members or owners. onPlayerInteract reads the
 * price and region back from those formatted lines, charges the clicking player, makes them owner
 * and marks the sign sold; clicking a sold sign sends a delayed message. onEnable fills the static
 * economy, WorldGuard and cooldown fields both handlers rely on, and the commands edit and reload
 * the shared config.
 */
package com.syvavan;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Arrays;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance is the plugin, its own event listener and the executor of its commands.
 */
public class Main extends JavaPlugin implements Listener {

	
	/**
	 * Null until onEnable reads the config; "syvavan-reload" reads it again.
	 */
	public static Integer cooldown = null;
	
	public void onEnable() {
		// econ stays null when Vault or a registered Economy provider is absent.
		setupEconomy();
		
		//getServer register events
		this.getServer().getPluginManager().registerEvents(this, this);
		
		//cofig save
		getConfig().options().copyDefaults(true);
		// copyDefaults lets keys missing from the saved file fall back to the bundled defaults;
		// saveDefaultConfig writes the bundled config.yml only when none exists yet.
		saveDefaultConfig();
		
		//Cooldown (ticks) before the "already sold" message
		cooldown = getConfig().getInt("notsuccessbuycooldown");
		
		//Regular log
		this.getLogger().info("Enabled!");
		
		// Looked up by plugin name and cast; null if no plugin named WorldGuard is loaded.
		regionedit = (WorldGuardPlugin) loadPlugin("WorldGuard");
		
	}
	
	public void onDisable() {
		this.getLogger().info("Disabled!");
	}
	
	private Plugin loadPlugin(String name) {
		 return this.getServer().getPluginManager().getPlugin(name);
	}
	//VAULT
	 public static Economy econ = null; //Vault
	 
	 public static WorldGuardPlugin regionedit = null; //Worldguard
	
	 //Vault
	 private boolean setupEconomy() {
	        // Returns false at the first missing piece: first the Vault plugin, then a registered
	        // Economy service.
	        if (getServer().getPluginManager().getPlugin("Vault") == null) {
	            return false;
	        }
	        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	        if (rsp == null) {
	            return false;
	        }
	        econ = rsp.getProvider();
	        if (econ != null)
	        	return true;
	        else 
	        	return false;
	 }

     public static Plugin exeria = null;

	 //Create sign
	    @EventHandler
	    public void signCreate(SignChangeEvent e){
	        final String buyableregion, notbuyableregion;
	        
	        //converting the buyableregion and notbuyableregion
	        buyableregion = getConfig().getString("buyableregion").replace("&", "§");
	        notbuyableregion = getConfig().getString("notbuyableregion").replace("&", "§");
	        
	        Player player = e.getPlayer();
	        
	        //world
	        final World world;
	        
	        //Creating a sign
	        if (e.getLine(0).equalsIgnoreCase("[syvavan]") && !e.getLine(1).equalsIgnoreCase("") && e.getLine(2).matches("\\$\\d+(\\.\\d+)?") && e.getPlayer().hasPermission("syvavan.create")){	
	            String typedregion = e.getLine(1).replace("§7", "");
	            world = Bukkit.getWorld(Bukkit.getPlayer(e.getPlayer().getName()).getWorld().getName());
	            String ownerIds = null;
				try {
					// getUniqueIds() prints as a bracketed set such as "[uuid]", kept as text for
					// the owner lookup below. An unknown region name makes getRegion return null,
					// so this throws and the catch marks the sign invalid.
					ownerIds = WorldGuardPlugin.inst().getRegionManager(world).getRegion(typedregion).getOwners().getUniqueIds().toString(); //Get region player's uuid
					e.setLine(1, "§7" + e.getLine(1)); 
		            e.setLine(0, "§7[§6BuyLand§7]");
		            e.setLine(2, "§7" + e.getLine(2)); 
		            e.setLine(3, "§aNot Sold"); 
		            //Update Sign
		            e.getBlock().getState().update();
		            //Signed board
		            player.sendMessage("§e[SyvaVan] §6Sign Created!");
		            
		            //Just Second check if this region owned by someone
		            typedregion = e.getLine(1).replace("§7", "");
		            if (regionedit.getRegionManager(world).getRegion(typedregion).hasMembersOrOwners() == false){
		            	//This region is available To Buy...
		            	player.sendMessage(buyableregion); //Config land can be bought
		            }
		            else {
		            	//Hulala not yet available
		            	player.sendMessage(notbuyableregion);
		            	
		            	//Getting the real name of the player using UUID
		                String RegionOwner = Bukkit.getOfflinePlayer(UUID.fromString(ownerIds.replace("[", "").replace("]", ""))).getName();
		            	
		                // Replacing the price with "§eOwner" makes onPlayerInteract treat the sign
		                // as sold. The owner name comes from ownerIds with its brackets stripped,
		                // which parses only when exactly one owner UUID is listed; otherwise
		                // fromString throws and the catch applies.
		                e.setLine(2, "§eOwner"); 
			            e.setLine(3, "§9"+RegionOwner); 
			            e.getBlock().getState().update();
		            }
					
				}
				catch (Exception error) {
					player.sendMessage("§cInvalid Region!");
					
					// Every exception in the try ends here; the new text matches neither branch in
					// onPlayerInteract.
					e.setLine(0, "§c[InvalidRegion]");
		            e.setLine(1, "§7<unknown>"); 
		            e.setLine(2, "§4<Error>"); 
		            e.setLine(3, ""); 
		            e.getBlock().getState().update();
					
					WorldGuardPlugin.inst().getRegionManager(world);
				}
	            
	        }
	    }
	    
	  //Event when a player interacts with a sign
	    @EventHandler
	    @SuppressWarnings("deprecation")
	    public void onPlayerInteract(PlayerInteractEvent e) throws InterruptedException {
	        if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
	            if(e.getClickedBlock().getType().isBlock()){
	                if(e.getClickedBlock().getType() != null){
	                    Material myBlock = e.getClickedBlock().getType();
	                    // Only right-clicks on the three sign materials go on, which the Sign cast
	                    // on the next line depends on.
	                    if((myBlock.equals(Material.SIGN_POST)) || (myBlock.equals(Material.WALL_SIGN)) || (myBlock.equals(Material.SIGN))){
	                        Sign sign = (Sign)e.getClickedBlock().getState();
	                        // ln is a snapshot taken before any change below, so after a purchase
	                        // the sold branch still sees the old price line and does not fire in
	                        // the same click.
	                        String ln[] = sign.getLines();
	                        // The price is read back from the formatted sign: "§7$250" becomes
	                        // "250"; sign creation takes no other price text.
	                        String cost = ln[2].replace("§7$", "");
	                        String typedregion = ln[1].replace("§7", "");
	                        // Owner name without its blue prefix, used for %target% in the sold
	                        // message.
	                        String soldby = ln[3].replace("§9", "");
	                        final World world = Bukkit.getWorld(Bukkit.getPlayer(e.getPlayer().getName()).getWorld().getName());
	                        world.getName().replace("CraftWorld", "").replace("{name=", "").replace("}", "");
	                        e.getPlayer().getName().replace("name:", "").replace("name=", "");
	                        
	                        Integer maxpri = getConfig().getInt("regionbypass"); //region priority for bypass land
	                        
	                        
	                        
	                           // Buy branch: needs the exact title and "Not Sold" lines written by
	                           // signCreate.
	                           if(ln[0].equalsIgnoreCase("§7[§6BuyLand§7]") && ln[3].equalsIgnoreCase("§aNot Sold") && e.getPlayer().hasPermission("syvavan.use.buy")){ //is sign
	                        	   
	                                // Example: a balance of 300 against cost "250" passes; the
	                                // buyer becomes owner, is charged 250, PvP is denied in the
	                                // region and its priority is set to the regionbypass value.
	                                Double playermoney = econ.getBalance(e.getPlayer());
	                                //Events and Condition about the land
	                                if(playermoney >= Double.parseDouble(cost)){
	                                	//If the player has enough money
	                                	//Add the region
	                                	regionedit.getRegionManager(world).getRegion(typedregion).getOwners().addPlayer(e.getPlayer().getUniqueId());
	                                	econ.withdrawPlayer(e.getPlayer(), Double.parseDouble(cost));
	                                	//PvP off and priority
	                                	WorldGuardPlugin.inst().getRegionManager(world).getRegion(typedregion).setFlag(DefaultFlag.PVP, StateFlag.State.DENY);
	                                	WorldGuardPlugin.inst().getRegionManager(world).getRegion(typedregion).setPriority(maxpri);
	                                	regionedit.saveConfig();
	                                	WorldGuardPlugin.inst().saveConfig();
	                                    // Read after addPlayer, so it includes the buyer; the name
	                                    // lookup below looks up an online player by UUID, and the
	                                    // buyer is online while clicking.
	                                    String ownerIds = regionedit.getRegionManager(world).getRegion(typedregion).getOwners().getUniqueIds().toString();
	                                	regionedit.saveConfig();
	                                	regionedit.reloadConfig();
	                                	regionedit.saveConfig();
	                                	
	                                	//Getting the real name of the player using UUID
	                                    String RegionOwner = Bukkit.getPlayer(UUID.fromString(ownerIds.replace("[", "").replace("]", ""))).getName();
	                                	
	                                	// Same "§eOwner" layout signCreate uses for owned regions,
	                                	// so later clicks take the sold branch.
	                                	sign.setLine(2, "§eOwner"); 
	                                	sign.setLine(3, "§9"+RegionOwner); 
	                                	sign.update();
	                                	//config messages
	                                	e.getPlayer().sendMessage(getConfig().getString("successbuy").replace("&", "§").replace("%landcost%", cost));
	                                }
	                                else {
	                                	//When the player does not have enough money
	                                	e.getPlayer().sendMessage(getConfig().getString("nomoney").replace("&", "§"));
	                                }
	                            }
	                           // Sold branch: the message is sent after the cooldown in ticks, not
	                           // at once.
	                           if(ln[0].equalsIgnoreCase("§7[§6BuyLand§7]") && ln[2].equalsIgnoreCase("§eOwner") && !ln[3].equalsIgnoreCase("§aNot Sold") && e.getPlayer().hasPermission("syvavan.use.buy")){ //already sold
	                        	   //Cooldown messages
	                        	   Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
	        	                   {
	        	                       //Cooldown Task
	        	                       @Override
	        	                       public void run()
	        	                       {
	        	                    	   String notsuccessbuy = getConfig().getString("notsuccessbuy").replace("&", "§").replace("%target%", soldby);
	        	                    	   // If the formatted text contains the exact default sold
	        	                    	   // text followed by "§aNot Sold", that part is swapped
	        	                    	   // for the yourland message; otherwise the message goes
	        	                    	   // out unchanged.
	        	                    	   e.getPlayer().sendMessage(notsuccessbuy.replace("§7[§6BuyLand§7] §eThis land is already sold by §9"+"§aNot Sold", getConfig().getString("yourland").replace("&", "§")));
	        	                       }

	        	                   } , 
	        	                       //Cooldown time
	        	                       cooldown.intValue()
	        	                    );
	                            }
	                    }
	                }
	            }
	        }
	    }
	    
	  //Land buy Command
	    @SuppressWarnings("deprecation")
		@Override
	    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
	    //Reload command: syvavan-reload
	    if (cmd.getLabel().equalsIgnoreCase("syvavan-reload") && sender.hasPermission("syvavan.command.reload")) {
	    		this.reloadConfig();
	    		// The cooldown lives in a static field, so it keeps the onEnable value unless it
	    		// is read again here.
	    		cooldown = getConfig().getInt("notsuccessbuycooldown");
	    		sender.sendMessage("§7[§6BuyLand§7] §eConfig Successfully reloaded");
	    }
	    
	    //Setting Message Command
	    if (cmd.getLabel().equalsIgnoreCase("syvavan-setmsg") && sender.hasPermission("syvavan.command.setmsg")) {
	    		// Fewer than two arguments does nothing and sends no reply.
	    		if (args.length >= 2) {
		    		String selectedmsg = args[0];
		    		// Example: "/syvavan-setmsg nomoney &cToo poor" stores "&cToo poor" under
		    		// nomoney; the echo shows § colour codes, while the file keeps the & form.
		    		String newmsg = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		    		// Keys are not checked, so any config path can be set.
		    		this.getConfig().set(selectedmsg, newmsg);
		    		sender.sendMessage(newmsg.replace("&", "§"));
		    		this.saveConfig();
		    		this.reloadConfig();
	    		}
	    }
	    //List Messages
	    if (cmd.getLabel().equalsIgnoreCase("syvavan-listmsg") && sender.hasPermission("syvavan.command.listmsg")) {
	    		// The empty path gives the root section; getValues(false) lists only the top-level
	    		// keys and their values.
	    		sender.sendMessage(getConfig().getConfigurationSection("").getValues(false).toString());
	    }
	    
	    // Returning true for every label means Bukkit never prints usage text, even when
	    // permission is lacking.
	    return true;
	    }

   }

/*
 * Builds seven named executor configurations once, at class load, each from a fresh
 * SweepConfig.Builder given a name, a capacity and a thread count, and gathers them into one set.
 */
package app.netconfig;

import common.network.dispatcher.sweeper.OldSweeper;

import java.util.HashSet;
import java.util.Set;

public final class SweeperConfigs {
	public final static ExecutorConfig apiConfig;
	public final static ExecutorConfig logConfig;
	public final static ExecutorConfig imageConfig;
	public final static ExecutorConfig playerConfig;
	public final static PublishCache dlPieceConfig;
	public final static ExecutorConfig dlConnConfig;
	public final static ExecutorConfig defaultConfig;
	public final static Set<SweepConfig> allConfigs;

	static {
		SweepConfig.Builder api = new SweepConfig.Builder();
		api.setName("Api");
		api.setCapacity(3);
		api.setThreads(2);
		apiConfig = api.build();

		SweepConfig.Builder log = new SweepConfig.Builder();
		log.setName("Log");
		log.setCapacity(1);
		log.setThreads(1);
		logConfig = log.build();

		SweepConfig.Builder image = new SweepConfig.Builder();
		image.setName("Image");
		image.setCapacity(8);
		image.setThreads(2);
		// Image is the only config here given an explicit sweeper; the others keep whatever the
		// builder uses when none is set.
		image.setSweeper(new OldSweeper(18));
		imageConfig = image.build();

		SweepConfig.Builder player = new SweepConfig.Builder();
		player.setName("Player");
		player.setCapacity(6);
		player.setThreads(6);
		playerConfig = player.build();

		SweepConfig.Builder dlPiece = new SweepConfig.Builder();
		dlPiece.setName("DlPiece");
		dlPiece.setCapacity(1);
		dlPiece.setThreads(1);
		// DlPiece goes through buildPublishCache instead of build, so its field has the
		// PublishCache type, yet it still goes into the set of SweepConfig values below.
		dlPieceConfig = dlPiece.buildPublishCache();

		SweepConfig.Builder dlConn = new SweepConfig.Builder();
		dlConn.setName("DlConn");
		dlConn.setCapacity(1);
		dlConn.setThreads(1);
		dlConnConfig = dlConn.build();

		SweepConfig.Builder defaultConfigBuilder = new SweepConfig.Builder();
		defaultConfigBuilder.setName("Default");
		defaultConfigBuilder.setCapacity(1);
		defaultConfigBuilder.setThreads(1);
		defaultConfig = defaultConfigBuilder.build();

		// Holds the seven configs built above so they can be iterated together; as a HashSet, its
		// iteration order is not the order of the adds.
		allConfigs = new HashSet<>();
		allConfigs.add(apiConfig);
		allConfigs.add(logConfig);
		allConfigs.add(imageConfig);
		allConfigs.add(playerConfig);
		allConfigs.add(dlPieceConfig);
		allConfigs.add(dlConnConfig);
		allConfigs.add(defaultConfig);
	}
}

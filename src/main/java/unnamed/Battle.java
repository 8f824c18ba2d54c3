package unnamed;

import javax.microedition.lcdui.Image;

public class Battle {
	public static boolean isAllowBatReLiving = true;
	public Image bgimg;
	public int batResult;
	public OwnTeam myteam;
	public EnemyTeam enemyteam;
	public boolean isAutoBattle;

	public Battle(GameControl gc, OwnTeam myteam, EnemyTeam et, int type, int a, int b, boolean auto, Monster[] enemy, Skill[] skills, Goods[] items) {
		this.myteam = myteam;
		this.enemyteam = et;
	}

	public void loadImg(Image[] img) {
	}

	public void loadBatRes() {
	}

	public void manuRun(int id, String path) {
	}

	public void run() {
	}

	public void judgeSpecialBattleOver() {
	}
}

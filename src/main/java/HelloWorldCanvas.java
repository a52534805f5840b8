/*
 * Runs a 4x4 memory-matching game in which eight pictures cut from one sheet are each placed
 * twice, shuffled, and hidden under a cover tile. Key presses move a cursor and pick cells, and
 * every third pick first compares the previous two and marks them matched if their pictures are
 * equal. paint draws from the shared grids, and once all 16 cells are matched it shows the win
 * screen and sets kartoti, which enables the * and # keys.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelloWorldCanvas extends Canvas {

	Image[] pav = new Image[8];
	Image vir;
	Image laim;
	Image src;
	/**
	 * Picture index per cell, row then column; the starting layout holds each index 0 to 7 exactly
	 * twice, which the swap shuffle keeps.
	 */
	int[][] masyvas1 = {
			{0,1,2,3},
			{0,1,2,3},
			{4,5,6,7},
			{4,5,6,7}
	};

	/**
	 * Top-left pixel of each cell, filled in by the constructor.
	 */
	int[][] kx = {
			{0,0,0,0},
			{0,0,0,0},
			{0,0,0,0},
			{0,0,0,0} 
	};

	int[][] ky = {
			{0,0,0,0},
			{0,0,0,0},
			{0,0,0,0},
			{0,0,0,0} 
	};

	/**
	 * Cells picked during the current turn, drawn face up.
	 */
	boolean[][] masyvas2 = {
			{false,false,false,false},
			{false,false,false,false},
			{false,false,false,false},
			{false,false,false,false}
	};

	/**
	 * Cells already matched, left uncovered for good.
	 */
	boolean[][] masyvas3 = {
			{false,false,false,false},
			{false,false,false,false},
			{false,false,false,false},
			{false,false,false,false}
	};
	/**
	 * Cursor row (x0) and column (y0); UP and DOWN change x0.
	 */
	int x0 = 0;
	int y0 = 0;

	/**
	 * Latest pick, and x2/y2 below hold the pick before it.
	 */
	int x1 = 0;
	int y1 = 0;

	int x2 = 0;
	int y2 = 0;

	int xx1 = 0;
	int yy1 = 0;

	int xx2 = 0;
	int yy2 = 0;

	int skaitliukas = 0;

	int counter = 0;

	boolean kartoti = false;

	public HelloWorld midlet;

	public HelloWorldCanvas(HelloWorld midlet) 
	{
		setFullScreenMode(true);

		this.midlet = midlet;

		int auk = this.getHeight();
		int plot = this.getWidth();

		kx[0][0] = 0;
		ky[0][0] = 0;
		// Quarters of the screen; on a 240x320 screen the columns start at 0, 60, 120, 180 and the
		// rows at 0, 80, 160, 240, matching the 60x80 tiles.
		kx[0][1] = plot/4;
		ky[0][1] = 0;
		kx[0][2] = plot/2;
		ky[0][2] = 0;
		kx[0][3] = plot/4*3;
		ky[0][3] = 0;

		kx[1][0] = 0;
		ky[1][0] = auk/4;
		kx[1][1] = plot/4;
		ky[1][1] = auk/4;
		kx[1][2] = plot/2;
		ky[1][2] = auk/4;
		kx[1][3] = plot/4*3;
		ky[1][3] = auk/4;

		kx[2][0] = 0;
		ky[2][0] = auk/2;
		kx[2][1] = plot/4;
		ky[2][1] = auk/2;
		kx[2][2] = plot/2;
		ky[2][2] = auk/2;
		kx[2][3] = plot/4*3;
		ky[2][3] = auk/2;

		kx[3][0] = 0;
		ky[3][0] = auk/4*3;
		kx[3][1] = plot/4;
		ky[3][1] = auk/4*3;
		kx[3][2] = plot/2;
		ky[3][2] = auk/4*3;
		kx[3][3] = plot/4*3;
		ky[3][3] = auk/4*3;


		try
		{
			src = Image.createImage("/valentine.png");
			// The sheet holds pictures in columns 0 and 120 over rows 0 to 240; the row at 320
			// holds the cover and the win tile.
			vir = Image.createImage(src, 0, 320, 60, 80, 0);
			laim = Image.createImage(src, 120, 320, 60, 80, 0);

			pav[0] = Image.createImage(src,0,0, 60,80,0);

			pav[1] = Image.createImage(src, 120,0, 60,80,0);
			pav[2] = Image.createImage(src, 0,80, 60,80,0);
			pav[3] = Image.createImage(src, 120,80, 60,80,0);
			pav[4] = Image.createImage(src, 0,160, 60,80,0);
			pav[5] = Image.createImage(src, 120,160, 60,80,0);
			pav[6] = Image.createImage(src, 0,240, 60,80,0);
			pav[7] = Image.createImage(src, 120,240, 60,80,0);
		}
		catch (Exception e)
		{
			System.out.println("klaida:" + e);        
		}



		Random rnd = new Random(System.currentTimeMillis());
		// Twenty swaps of two random cells, which may be the same cell, mix the layout without
		// changing how many of each picture it holds.
		for (int f = 0; f< 20;f++){
			int r = rnd.nextInt(4);
			int g = rnd.nextInt(4);

			int h = rnd.nextInt(4);
			int j = rnd.nextInt(4);

			int s = masyvas1[r][g];
			masyvas1[r][g] =  masyvas1[h][j];
			masyvas1[h][j] = s;

		}

	}
	
	public void playAgain (){
		x0 = 0;
		y0 = 0;

		x1 = 0;
		y1 = 0;

		x2 = 0;
		y2 = 0;

		xx1 = 0;
		yy1 = 0;

		xx2 = 0;
		yy2 = 0;

		skaitliukas = 0;

		counter = 0;

		for (int i = 0; i < 4; i++){
			for (int j = 0; j < 4; j++){
				masyvas2[i][j] = false;
				masyvas3[i][j] = false;
			}
		}
		
		Random rnd = new Random(System.currentTimeMillis());
		for (int f = 0; f< 20;f++){
			int r = rnd.nextInt(4);
			int g = rnd.nextInt(4);

			int h = rnd.nextInt(4);
			int j = rnd.nextInt(4);

			int s = masyvas1[r][g];
			masyvas1[r][g] =  masyvas1[h][j];
			masyvas1[h][j] = s;

		}
		
		repaint();
		kartoti = false;
	}

	protected void keyPressed(int keyCode) {

		if (keyCode == Canvas.KEY_STAR && kartoti){
			playAgain();
		}

		if (keyCode == Canvas.KEY_POUND && kartoti){

			midlet.exit();
		} 
		
		if (getGameAction(keyCode)==Canvas.UP) {
			if (x0>0){
				x0--;
			}
		}
		else if (getGameAction(keyCode)==Canvas.DOWN) {
			if (x0<3){
				x0++;
			}
		}
		else if (getGameAction(keyCode)==Canvas.RIGHT) {
			if (y0<3){	
				y0++;
			}
		}
		else if (getGameAction(keyCode)==Canvas.LEFT) {
			if (y0>0){
				y0--;
			}
		}

		if (getGameAction(keyCode)==Canvas.FIRE) {

			// The pair is judged only on the next press after two picks, so both stay face up
			// until then; picking one cell twice never counts as a match.
			if (counter == 2) {
				if (masyvas1[x1][y1] == masyvas1[x2][y2]){
					//irasyti antro langelio duomenis i 3 masyva
					if (x1 == x2 && y1 == y2){
						System.out.println("paklikintas tas pats langelis");
					} else {
						System.out.println("irasytas 3 masyvas");
						masyvas3[x1][y1] = true;
						masyvas3[x2][y2] = true;

					}

				}
				// The new pick starts the next turn.
				counter = 0;
				for (int i = 0; i < 4; i++){
					for (int j = 0; j < 4; j++){
						masyvas2[i][j] = false;
					}
				}
			}

			// Shift the previous pick into x2/y2 before recording the cursor cell as the newest
			// pick.
			x2 = x1;
			y2 = y1;

			x1 = x0;
			y1 = y0;

			counter++;

			for(int m = 0; m< 4;m++){
				for(int n = 0; n< 4;n++){
					if(x0 == m && y0 == n){
						//nurodyti i ka reikia klikinti paveikslo piesimui
						masyvas2[m][n] = true;
					}


				}
			}
		}
		repaint();



	}
	protected void paint(Graphics g) {


		int h = this.getHeight();
		int w = this.getWidth();
		//fonas

		g.setColor(255,255,255);

		g.fillRect(0, 0, getWidth(), getHeight());

		for (int i=0; i<4; i++){
			for (int j=0; j<4; j++){
				g.drawImage(pav[masyvas1[i][j]], kx[i][j], ky[i][j],Graphics.LEFT | Graphics.TOP);

			}
		}



		for (int c = 0; c<4; c++){
			for (int v = 0; v<4; v++){
				if(masyvas2[c][v]){
					g.drawImage(pav[masyvas1[c][v]], kx[c][v], ky[c][v],Graphics.LEFT | Graphics.TOP);

				}

			}

		}


		// Covers every cell that is neither picked nor matched.
		for (int k = 0; k<4; k++){
			for (int l = 0; l<4; l++){
				if(masyvas2[k][l] == false && masyvas3[k][l] == false){
					g.drawImage(vir, kx[k][l], ky[k][l],Graphics.LEFT | Graphics.TOP);
				}

			}

		}


		g.setColor(255,0,0);
		g.drawRect(kx[x0][y0], ky[x0][y0], 60, 80);

		int laim_skait = 0;
		for (int u = 0; u<4; u++){
			for (int v = 0; v<4; v++){
				if(masyvas3[u][v]){
					// 16 matched cells means the board is cleared.
					if (++laim_skait == 16){
						for (int i=0; i<4; i++){
							for (int j=0; j<4; j++){
								g.drawImage(laim, kx[i][j], ky[i][j],Graphics.LEFT | Graphics.TOP);
							}
						}

						g.setColor(255,0,0);
						g.drawString("YOU WIN!", w/2, h/2, Graphics.HCENTER | Graphics.TOP);
						g.drawString("Play again?", w/2, h/2+16, Graphics.HCENTER | Graphics.TOP);
						g.drawString("YES - *", 26, h-16, Graphics.HCENTER | Graphics.TOP);
						g.drawString("NO - #", w-26, h-16, Graphics.HCENTER | Graphics.TOP);
						kartoti = true;
					}

				}

			}

		}
		laim_skait = 0;
	}		

}

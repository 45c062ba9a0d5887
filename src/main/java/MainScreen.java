/*
 * Draws expense charts into off-screen images and lets the user flip between them and scroll them
 * sideways. The constructor sizes and blanks one image per entry of sizes. When the canvas is
 * shown, a new thread starts run(), which calls barchart() to render every chart from the
 * tracker's arrays and then polls the keys. Up and down pick which image paint() draws, while left
 * and right move its offset. The amt, amt1, minamt, maxamt, dt and entries arrays of the tracker
 * are read but never changed here.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Key handling uses getKeyStates() polling rather than key callbacks, so all input goes through
 * the run() loop.
 */
public class MainScreen extends GameCanvas implements Runnable {
	
	/**
	 * Per-chart canvas size: the width is (sizes[i]/5+1) screen widths, so sizes 12 on a 240 px
	 * screen gives (2+1)*240 = 720, and the height is one screen.
	 */
	int width[],height[];
	GameCanvas gameCanvas;
	ExpensesTracker tracker =null;
	Thread thread = null;
	/**
	 * x and y are the offset at which paint() draws the current image; only x changes while
	 * scrolling, and the left key stops it at 0.
	 */
	int  x = 0,y = 0,Y_INCREMENT=5,X_INCREMENT=5;
	/**
	 * One entry per chart. It sets the chart count and divides each chart's width into bar slots.
	 */
	int sizes[];
	/**
	 * Index into images and graphics of the chart paint() shows, kept within 0..sizes.length-1 by
	 * the key loop.
	 */
	int currentChart=0;
	Graphics graphics[];
	Image images[];
	
	public MainScreen(ExpensesTracker tracker,final int sizes[]) {
		// Passing true suppresses key events, which leaves getKeyStates() polling in run() as the
		// only input path.
		super(true);
		
		this.sizes=sizes;
		width=new int[sizes.length];
		height=new int[sizes.length];
		graphics=new Graphics[sizes.length];
		images=new Image[sizes.length];
		for(int i=0;i<sizes.length;i++){
			width[i]=(sizes[i]/5+1)*getWidth();
			height[i]=getHeight();
			}
		
		this.tracker=tracker;
		
		try{
			for(int i=0;i<sizes.length;i++){
					if(images[i]==null){
						// Each image is twelve screen widths wide whatever width[i] is, so
						// width[i] only limits the area cleared and the bar spacing.
						images[i] = Image.createImage(getWidth()*12,getHeight());
						graphics[i]=images[i].getGraphics();
						graphics[i].setColor(0x00,0x00,0x00);  //black = background
						graphics[i].fillRect(0,0,width[i],height[i]);
						graphics[i].setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
						}
				}
		}
		catch (Exception e) {
			System.err.println("Initchart Error "+e.getMessage());
			e.printStackTrace();
		}
	}//end of constructor
	
	
	public void barchart(){//Draws the daily, monthly and category charts
	
	// Every chart walks all rows of tracker.amt. curr counts only the rows actually drawn, so
	// skipped rows leave no gap.
	int[] 	len          	= new int[sizes.length];
	int[]  	curr          	= new int[sizes.length];    //Number of entries drawn so far for each chart
	int    	disp         	= 0;

	// Pie accumulators: currAngle and currAngle1 are running sums of absolute amounts drawn so
	// far, and total and total1 are the negative sums that scale them to 360 degrees.
	double startAngle = 0, currAngle = 0, total      	= 0;
	double startAngle1 = 0, currAngle1 = 0, total1      	= 0;
	
	for(int chart=0;chart<sizes.length;chart++){
		len[chart]=tracker.amt.length;
		curr[chart]=0;
		graphics[chart].setColor(0x00,0x00,0x00);   //setting background colour
		graphics[chart].fillRect(0,0,width[chart],height[chart]);		
		graphics[chart].setColor(220,220,220);  //setting default colour
		graphics[chart].setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,Font.SIZE_SMALL));
		//Calculating the overall and current month totals
		Random rnd = new Random();
		
		// Only negative values in column 2 add to total, and only on the chart-2 pass; the println
		// runs for every row.
		for(int i=0;i<tracker.amt.length;i++){
			if((tracker.amt[i][2] < 0) && chart ==	2)
				
				total += tracker.amt[i][2]; 
				System.out.println(tracker.amt.length+" "+total);
		}
		
		for(int i=0;i<tracker.amt1.length;i++){
			if((tracker.amt1[i] < 0.0) && chart ==	2)
				
				total1 += tracker.amt1[i]; 
				System.out.println(tracker.amt1.length+" "+total1);
		}
		
		// Each row is handled per chart type, and the chart index also picks the amount column
		// used.
		for(int i=0;i<len[chart];i++){			
				graphics[chart].setColor(255,255,255);
			switch(chart){
			
			case 0:
				// Zero amounts are skipped without advancing curr, so the bars stay packed to the
				// left.
				if(Math.abs(tracker.amt[i][chart])>0){
					graphics[chart].setColor(255,255,255);
					graphics[chart].drawString("Daily Chart",20,0,0);
					graphics[chart].setColor(0x64,0x64,0x64);
					// Left tab strip: the third marked D/M/C is filled darker and outlined red,
					// showing which chart is active.
					graphics[chart].fillRect(0,0,15,height[chart]/3);
					graphics[chart].setColor(200,200,200);
					graphics[chart].fillRect(0,height[chart]/3,15,height[chart]/3);
					graphics[chart].fillRect(0,2*height[chart]/3,15,height[chart]/3);
					graphics[chart].setColor(255,20,20);
					graphics[chart].drawRect(0,0,15,height[chart]/3);
					graphics[chart].drawLine(15,0,15,height[chart]); //draw a line a bit right  
					graphics[chart].drawString("D",0,height[chart] / 6,0);
					graphics[chart].drawString("M",0,3 * height[chart] / 6,0);
					graphics[chart].drawString("C",0,5 * height[chart] / 6,0);
				if(tracker.amt[i][chart]<0){
					graphics[chart].setColor(250,120,25);
					graphics[chart].fillRect(20 + curr[chart] * width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - (tracker.minamt[chart] - tracker.amt[i][chart]) * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))), 10,(int)Math.abs(tracker.amt[i][chart]* height[chart] * 3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))));
					graphics[chart].setColor(250,120,150);
					graphics[chart].drawString(""+tracker.amt[i][chart],20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - (tracker.minamt[chart] - tracker.amt[i][chart]) * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))-15,0);
					graphics[chart].setColor(255,0,100);
					// The date label goes 5 px below the baseline row, and the amount label above
					// the bar top.
					graphics[chart].drawString(tracker.dt[i][chart],20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] *  height[chart] * 3.0/ (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))   + 5,0);
					}
				else {
					graphics[chart].setColor(120,120,250);
					// Positive bars start at the baseline and extend downward by |amt*scale|; with
					// the scale above, 100 gives 120 px.
					graphics[chart].fillRect(20 + curr[chart] * width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))), 10,(int)Math.abs(tracker.amt[i][chart]* height[chart] * 3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))));
					graphics[chart].setColor(250,120,150);
					// The value label goes 5 px under the bar's bottom edge, and the date 15 px
					// above the baseline.
					graphics[chart].drawString(""+tracker.amt[i][chart],20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))+(int)Math.abs(tracker.amt[i][chart]* height[chart] * 3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))) + 5,0);
					graphics[chart].setColor(255,0,100);
					graphics[chart].drawString(tracker.dt[i][chart],20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] *  height[chart] * 3.0/ (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))   - 15,0);
				}
				curr[chart]++;
				}		
				break;
			case 1:
				if(Math.abs(tracker.amt[i][chart])>0){
					graphics[chart].setColor(255,255,255);
					graphics[chart].drawString("Monthly Chart",20,0,0);
					graphics[chart].setColor(0x64,0x64,0x64);
					graphics[chart].fillRect(0,height[chart]/3,15,height[chart]/3);
					graphics[chart].setColor(200,200,200);
					graphics[chart].fillRect(0,0,15,height[chart]/3);
					graphics[chart].fillRect(0,2*height[chart]/3,15,height[chart]/3);
					graphics[chart].setColor(255,20,20);
					graphics[chart].drawRect(0,height[chart]/3,15,height[chart]/3);
					graphics[chart].drawLine(15,0,15,height[chart]); //draw a line a bit right  
					graphics[chart].drawString("D",0,height[chart] / 6,0);
					graphics[chart].drawString("M",0,3 * height[chart] / 6,0);
					graphics[chart].drawString("C",0,5 * height[chart] / 6,0);
					graphics[chart].setColor(120,120,250);
				if(tracker.amt[i][chart]<0){
					graphics[chart].setColor(250,120,25);
					graphics[chart].fillRect(20 + curr[chart] * width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - (tracker.minamt[chart] - tracker.amt[i][chart]) * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))), 10,(int)Math.abs(tracker.amt[i][chart]* height[chart] * 3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))));
					graphics[chart].setColor(250,120,150);
					graphics[chart].drawString(""+tracker.amt[i][chart],20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - (tracker.minamt[chart] - tracker.amt[i][chart]) * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))-15,0);
					graphics[chart].setColor(255,0,100);
					// The month label uses the first three characters of dt, so each dt entry
					// needs at least three.
					graphics[chart].drawString(tracker.dt[i][chart].substring(0,3),20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] *  height[chart] * 3.0/ (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))   + 5,0);
					}
				else {
					graphics[chart].setColor(120,120,250);
					graphics[chart].fillRect(20 + curr[chart] * width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))), 10,(int)Math.abs(tracker.amt[i][chart]* height[chart] * 3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))));
					graphics[chart].setColor(250,120,150);
					graphics[chart].drawString(""+tracker.amt[i][chart],20 + curr[chart]*  width[chart] / sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] * height[chart] *  3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))+(int)Math.abs(tracker.amt[i][chart]* height[chart] * 3.0 / (5 * (tracker.minamt[chart] - tracker.maxamt[chart]))) + 5,0);
					graphics[chart].setColor(255,0,100);
					graphics[chart].drawString(tracker.dt[i][chart].substring(0,3),20 + curr[chart]*  width[chart] /sizes[chart],(int)((height[chart] * 4) / 5 - tracker.minamt[chart] *  height[chart] * 3.0/ (5 * (tracker.minamt[chart] - tracker.maxamt[chart])))   - 15,0);
				}
				curr[chart]++;
				}
				break;
			case 2:
				// The header and tab strip are redrawn for every row, even rows with no slice.
				graphics[chart].setColor(255,255,255);
				graphics[chart].drawString("Category Chart",20,0,0);
				graphics[chart].setColor(0x64,0x64,0x64);
				graphics[chart].fillRect(0,2*height[chart]/3,15,height[chart]/3);
				graphics[chart].setColor(200,200,200);
				graphics[chart].fillRect(0,height[chart]/3,15,height[chart]/3);
				graphics[chart].fillRect(0,0,15,height[chart]/3);
				graphics[chart].setColor(255,20,20);
				graphics[chart].drawRect(0,2*height[chart]/3,15,height[chart]/3);
				graphics[chart].drawLine(15,0,15,height[chart]); //draw a line a bit right  
				graphics[chart].drawString("D",0,height[chart] / 6,0);
				graphics[chart].drawString("M",0,3 * height[chart] / 6,0);
				graphics[chart].drawString("C",0,5 * height[chart] / 6,0);				
				//Drawing PieChart
				if(tracker.amt[i][chart]<0){
				// A slice starts at the sum of earlier amounts scaled to degrees. With total -200,
				// a prior sum of 50 and an entry of -100, it starts at 90 and ends at 150*360/200
				// = 270, an extent of 180.
				startAngle=(int) (currAngle * 360 / Math.abs(total));
				currAngle += Math.abs(tracker.amt[i][chart]);
				}
				// The current-month pie reads amt1 at the same index as amt, so amt1 must have at
				// least as many entries.
				if(tracker.amt1[i]<0){
					startAngle1=(int) (currAngle1 * 360 / Math.abs(total1));
					currAngle1 += Math.abs(tracker.amt1[i]);
					}
				//random slice colour, each component at least 100
				int[] col = new int[3];
				// Every component starts at 0, so the loop draws at least once and repeats until
				// the value is in 100..254.
				for(int k = 0;k < 3;k++ ){
					while(col[k]<100){
						col[k] = (int)(rnd.nextDouble()*255);
						}
				}
				graphics[chart].setColor(col[0], col[1], col[2]);
				if(tracker.amt[i][chart]<0){
				// The extent is truncated to whole degrees, and slices under 1 degree are not
				// filled but still get a legend line.
				if((int) (currAngle * 360 / Math.abs(total) - startAngle)>=1)
					graphics[chart].fillArc(getWidth()/10,(height[chart])/10, Math.min(getWidth()/3, (height[chart])/3),Math.min(getWidth()/3, (height[chart])/3), (int)startAngle, (int) (currAngle*360/Math.abs(total)-startAngle));
				// Legend lines step down 20 px per negative entry, using curr as the row counter.
				graphics[chart].drawString(tracker.entries[i][1].toString(),getWidth()/2+15,curr[chart]*20+20,0);
				// total is negative, so its negation shows the spending as a positive number.
				graphics[chart].drawString("Total:"+(-total),getWidth()/8,height[chart]/2-20,0);	
				curr[chart]++;
				}if(tracker.amt1[i]<0){
					if((int) (currAngle1 * 360 / Math.abs(total1) - startAngle1)>=1)
						graphics[chart].fillArc(getWidth()/10,(height[chart])/2, Math.min(getWidth()/3, (height[chart])/3),Math.min(getWidth()/3, (height[chart])/3), (int)startAngle1, (int) (currAngle1*360/Math.abs(total1)-startAngle1));
					graphics[chart].drawString("Current Month Total:"+(-total1),getWidth()/8,height[chart]-35,0);
					System.out.println("Amount="+tracker.amt1[i]);
				}
				
				break;
				}
			
		}
		
	}
		}//end of Bar chart
	
	public void paint(Graphics g) {
		// A negative x shows the part of the image that lies further to the right.
		g.drawImage(images[currentChart], x, y, 0);
	}
	
	public void run() {
		barchart();
		this.repaint();
		// The loop ends once hideNotify clears thread, or once showNotify swaps in a new thread.
		while (thread == Thread.currentThread()) {
			int iKeyStates = getKeyStates();
			
			// Up and down exclude each other, but left and right are tested separately, so a
			// switch and a scroll can happen in the same tick.
			if ((iKeyStates & DOWN_PRESSED) != 0) {
				
				// Wraps past the last chart back to 0, and the up branch wraps below 0 to the last
				// chart.
				currentChart++;
				if(currentChart>=sizes.length)
					currentChart=0;
				// Scrolling resets on each switch so the new chart opens at its left edge.
				x=0;
				y=0;
					this.repaint();
					
			} 
			
			else if ((iKeyStates & UP_PRESSED) != 0) {
				currentChart--;
				if(currentChart<0)
					currentChart=sizes.length-1;
				x=0;
				y=0;
				this.repaint();
					
			}
			
			if ((iKeyStates & RIGHT_PRESSED) != 0) {
				// No lower bound, so the image can be scrolled past its right edge.
				x-=X_INCREMENT;
				this.repaint();
			} 
			else if ((iKeyStates & LEFT_PRESSED) != 0) {
				// Keeps x at or below 0, so the image never shifts right of the screen's left
				// edge.
				if(x<0)
					x+=X_INCREMENT;
				this.repaint();
					
			} 
			
			try {
				// Polls every 100 ms; a held key scrolls 5 px per tick, about 50 px per second.
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
	}

	protected void showNotify() {
		// Each show starts a fresh thread, so barchart() re-renders every chart from the tracker's
		// current data.
		thread = new Thread(this);
		thread.start();
	}

	protected void hideNotify() {
		// Clearing the field is enough to stop the loop, because run() compares it with its own
		// thread on every pass.
		thread = null;
	}
	}
